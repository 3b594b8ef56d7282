/*
 * Posts a ScrollRunnable to the target view's message queue to scroll it into view. On that path
 * the runnable, not execute, answers and signals the waiter.
 */
package com.web.automation;

import android.view.View;

public class PostScrollTask extends Task
{	
	@Override
	protected void execute()
	{
		ObjectCache cache = CacheHolder.getObjectCache();
		Object target = cache.getObject(arguments.requestId);
		
		// -1 means no offset; only exactly two arguments replace both values, which are parsed as
		// integers.
		int offsetX = -1;
		int offsetY = -1;
		
		if (arguments.argTypes.size() == 2)
		{
			offsetX = Integer.parseInt((String)(arguments.argTypes.get(0)));
			offsetY = Integer.parseInt((String)(arguments.argTypes.get(1)));
		}
		
		if (target == null || !(target instanceof View))
		{
			reportException();
			waiter.signal();
			return;
		}
		
		View view = (View)target;
		view.post(new ScrollRunnable(this, view, offsetX, offsetY));
	}
}
