/*
 * Passes one string result from the thread that receives a script answer to the thread blocked in
 * await. A Signal wakes the waiter, and resultSet tells a real result from a timeout. reset must
 * precede each wait; result and the flag change only under the lock.
 */
package com.web.automation;

import java.util.concurrent.atomic.AtomicBoolean;

class ScriptResultWaiter 
{
	Signal lock = new Signal(false);
	private AtomicBoolean resultSet = new AtomicBoolean(false);

	private String result = "";
	
	public synchronized void reset()
	{
		synchronized (this.lock) {
			this.result = "";
			this.resultSet.set(false);
			this.lock.reset();
		}
	}
	
	void setResult(String result)
	{
		synchronized (this.lock) {
			// A null result is logged but still stored, so getResult can return null.
			if(result == null)
			{
				TraceLog.error("ScriptResultWaiter", "Setting null result.");
			}
			this.result = result;
			this.resultSet.set(true);
			this.lock.signal();
		}
	}
	
	/**
	 * Returns true only if setResult ran; a timeout or interruption returns false.
	 */
	public boolean await(long timeout)
	{
		boolean success = false;
		
		try {
			lock.awaitTimeout(timeout);
		} catch (InterruptedException e) {
			return success;
		}
		
		success = this.resultSet.get();
		
		return success;
	}
	
	public String getResult()
	{
		synchronized(this.lock)
		{
			return this.result;
		}
	}
}
