package com.web.automation;

/**
 * Does nothing; posting it wakes the main queue so its idle handlers run.
 */
class WakeUpRunnable implements Runnable {
	@Override
	public void run() {
	}
}
