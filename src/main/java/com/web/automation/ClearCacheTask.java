/*
 * Answers a request with true and, when an application object is available, can wipe the app's
 * data directory and then restart the process on a separate thread. execute decides whether to
 * clear, answers, signals the waiter, and only after that starts the restart thread.
 * clearDataDirectory removes each top-level entry except lib with deleteRecursive.
 */
package com.web.automation;

import android.app.Application;

import java.io.File;

public class ClearCacheTask extends Task
{
	/**
	 * Depth first: children are removed before their directory, and the first child that fails to
	 * delete stops the walk and returns false, leaving the rest in place.
	 */
	public static boolean deleteRecursive(File dir)
	{
		if (dir != null && dir.isDirectory())
		{
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++)
			{
				boolean success = deleteRecursive(new File(dir, children[i]));
				if (!success)
					return false;
			}
		}

		return dir.delete();
	}
	
	@Override
	protected void execute()
	{
		Application application = ViewInspector2.getApplication();
		
		if (application != null)
		{
			Thread restartThread = new Thread(new RestartAppRunnable(this,application));
			
			// Clearing runs only when a first argument exists and is not "0".
			if (arguments.argTypes.size() > 0 && !((String)arguments.argTypes.get(0)).equals("0"))
				clearDataDirectory(application);

			response.addObject(true, boolean.class.getName());
			waiter.signal();
			
			restartThread.start();
		}
		else
		{
			response.addObject(true, boolean.class.getName());
			waiter.signal();
		}
	}
	
	protected void clearDataDirectory(Application application)
	{
		File cacheDir = application.getCacheDir();
		// The data directory is taken as the parent of the cache directory.
		File dataDir = new File(cacheDir.getParent());
		
		if (dataDir.exists())
		{
			String[] children = dataDir.list();
			for (String child: children)
			{
				if(!child.equals("lib"))
				{
					// Each result is ignored, so a failure in one entry doesn't stop the others.
					deleteRecursive(new File(dataDir, child));
				}
			}
		}
	}
}
