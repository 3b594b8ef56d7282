/*
 * Signals the given waiter when run; TouchTask runs it through the activity's UI thread and waits
 * on it.
 */
package com.web.automation;

class ReleaseWaitRunnable implements Runnable
{
	final TouchTask owner;
	final Signal waiter;
	
	ReleaseWaitRunnable(TouchTask owner, Signal waiter)
	{
		this.owner = owner;
		this.waiter = waiter;
	}
	
	public void run()
	{
		waiter.signal();
	}
}
