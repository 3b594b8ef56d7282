/*
 * Runs collectScrollableChildren on the thread it is posted to, appends the result to the caller's
 * list, then signals so the waiting findScrollables can read that list.
 */
package com.web.automation;

import java.util.ArrayList;

class CollectScrollablesRunnable implements Runnable
{
	final ArrayList results;
	final ViewNode root;
	final Signal waiter;
	
	CollectScrollablesRunnable(ArrayList results, ViewNode root, Signal waiter)
	{
		this.results = results;
		this.root = root;
		this.waiter = waiter;
	}
	
	public void run()
	{
		results.addAll(ScrollableFinder.collectScrollableChildren(root));
		waiter.signal();
	}
}
