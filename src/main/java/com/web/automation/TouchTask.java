/*
 * Simulates a tap or long press on a cached view. It sends a down event, holds for the requested
 * duration, sends the matching up event, then waits for the UI thread and for any activity change
 * before answering. The press point and hold time come from the arguments. An
 * ActivityChangingWaiter is registered around the gesture and removed before the waiter is
 * signalled.
 */
package com.web.automation;

import android.app.Activity;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class TouchTask extends Task
{
	private static final int TIMEOUT_MS = 10 * 1000;
	private final long tapDuration;

	public TouchTask()
	{
		tapDuration = 20;
	}

	@Override
	protected void execute()
	{
		ObjectCache cache = CacheHolder.getObjectCache();
		Object target = cache.getObject(arguments.requestId);
		
		if(target == null || !(target instanceof View))
		{
			reportException();
			waiter.signal();
			return;
		}
		
		View view = (View)target;
		ViewNode viewInfo = ViewTreeSearch.findNodeForView(view, ViewInspector2.getRootNodes());
		
		if(viewInfo == null)
		{
			reportException();
			waiter.signal();
			return;
		}
		
		InputSimulator.clearState();
		
		Rect bounds = ViewBounds.getScreenBounds(view);
		int downTime = getLongPressDuration();
		
		int x = 0, y = 0;
		
		// One argument presses the centre, and three add the given offsets to the top-left corner.
		// Any other count leaves the point at 0, 0.
		if (arguments.argTypes.size() == 1)
		{
			x = bounds.centerX();
			y = bounds.centerY();
		}
		
		if(arguments.argTypes.size() == 3)
		{
			int xOffset = Integer.parseInt((String)(arguments.argTypes.get(1)));
			x = bounds.left + xOffset;
			
			int yOffset = Integer.parseInt((String)(arguments.argTypes.get(2)));
			y = bounds.top + yOffset;
		}
		
		Signal touchWaiter = new Signal(false);
		
		Activity activity = ViewInspector2.getCurrentActivity();
		ActivityChangingWaiter awaiter = new ActivityChangingWaiter(activity);
		ViewInspector2.addListener(awaiter);
		
		awaiter.startTracking();
		
		try
		{
			final long startedAt = SystemClock.uptimeMillis();
			final MotionEvent event = MotionEvent.obtain(startedAt, startedAt + 1, 
					MotionEvent.ACTION_DOWN, x, y, 0);
			
			InputSimulator.sendPointer(event);
		
			long spentTime = SystemClock.uptimeMillis() - startedAt;
			long remaining = downTime - spentTime;
			
			// The sleep covers the hold time minus the time already spent and minus tapDuration.
			// For example, a 750 ms hold with 5 ms spent sleeps 725 ms. A remaining time of 20 ms
			// or less sends the up event at once.
			if (remaining > tapDuration)
			{
				try
				{
					Thread.sleep(remaining - tapDuration);
				}
				catch (InterruptedException e)
				{
				}
			}
			
			// The up event reuses startedAt as its down time so it pairs with the down event.
			final MotionEvent releaseEvent = MotionEvent.obtain(startedAt, SystemClock.uptimeMillis(),
					MotionEvent.ACTION_UP, x, y, 0);
			
			InputSimulator.sendPointer(releaseEvent);
			
			InputSimulator.clearState();
			
			try
			{
				Thread.sleep(10);
			}
			catch (InterruptedException e)
			{
			}
			
			// Waits up to 10 seconds for the UI thread to run ReleaseWaitRunnable, then waits 80
			// ms more.
			activity.runOnUiThread(new ReleaseWaitRunnable(this, touchWaiter));

			try
			{
				touchWaiter.awaitTimeout(TIMEOUT_MS);
				Thread.sleep(80);
			}
			catch (InterruptedException e)
			{
			}
			
			response.addObject(true, boolean.class.getName());
		}
		catch (SecurityException e)
		{
			// A SecurityException while sending input answers false instead of true.
			response.addObject(false, boolean.class.getName());
		}
		
		awaiter.stopTracking();
		awaiter.waitForActivity();
		
		ViewInspector2.removeListener(awaiter);
		
		waiter.signal();
	}
	
	protected int getLongPressDuration()
	{
		int value = Integer.parseInt((String)arguments.argTypes.get(0));
		
		// -1 selects 1.5 times the system long-press timeout and 0 selects a tenth of it; for
		// example, a 500 ms timeout gives 750 ms or 50 ms. Any other value is used as milliseconds
		// as given.
		if (value == -1)
			value = (int)(ViewConfiguration.getLongPressTimeout() * 1.5);
		
		if(value == 0)
			value = (int)(ViewConfiguration.getLongPressTimeout() * 0.1);
		
		return value;
	}
}
