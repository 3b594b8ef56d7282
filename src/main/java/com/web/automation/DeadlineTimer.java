/*
 * Measures elapsed wall-clock time since construction against a limit, 5000 ms unless one is
 * given.
 */
package com.web.automation;

public class DeadlineTimer 
{
	private static final long DEFAULT_TIMEOUT = 5000;
	
	private long startTime;
	private long timeout;
	
	public DeadlineTimer()
	{
		this(DEFAULT_TIMEOUT);
	}
	
	public DeadlineTimer(long timeout)
	{
		this.timeout = timeout;
		this.startTime = System.currentTimeMillis();
	}
	
	public boolean isWithinTimeout()
	{
		long currentTime = System.currentTimeMillis();
		// Inclusive bound: with 5000 ms, 5000 ms elapsed is still within, 5001 is not.
		boolean result = currentTime - this.startTime <= this.timeout;
		return result;
	}
}
