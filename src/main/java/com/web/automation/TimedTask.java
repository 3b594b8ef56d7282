/*
 * Base for timed tasks. It records its creation time in milliseconds and a fixed delay, and keeps
 * an enabled flag in an AtomicBoolean so the flag can be set and read across threads. The flag
 * starts false, and only subclasses can change it.
 */
package com.web.automation;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class TimedTask implements ClockSource {
	private AtomicBoolean flag = new AtomicBoolean(false);
	private long timestamp = System.currentTimeMillis();
	private long delay;
	
	public TimedTask(long delayedTime) {
		delay = delayedTime;
	}
	
	protected void setFlag(boolean b) {
		flag.set(b);
	}
	
	public boolean isEnabled() {
		return flag.get();
	}
	
	public long getTimestamp() {
		return timestamp;
	}
	
	public long getDelay() { return delay; }
}
