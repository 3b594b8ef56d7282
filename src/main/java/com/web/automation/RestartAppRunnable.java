/*
 * Restarts the app: after a 400 ms pause it schedules the package's launch activity with
 * AlarmManager 200 ms ahead, then kills its own process.
 */
package com.web.automation;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;

class RestartAppRunnable implements Runnable
{
	final ClearCacheTask owner;
	final Application app;
	
	RestartAppRunnable(ClearCacheTask owner, Application app)
	{
		this.owner = owner;
		this.app = app;
	}
	
	public void run()
	{
		try
		{
			Thread.sleep(400);
		}
		catch (InterruptedException e1)
		{
			e1.printStackTrace();
		}
		
		//exit
		int pid = android.os.Process.myPid();
		
		//start
		Context context = app.getBaseContext();
		// With no base context nothing is scheduled and the process is left running.
		if(context != null)
        {
        	// FLAG_CANCEL_CURRENT replaces any earlier pending intent with the same request code.
        	PendingIntent restartIntent = PendingIntent.getActivity(context, 1010101, 
        			context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()), PendingIntent.FLAG_CANCEL_CURRENT);

			AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 200, restartIntent);
			
			android.os.Process.killProcess(pid);
        }
	}
}
