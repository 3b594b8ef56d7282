/*
 * Runs a callback once when the Android message queue goes idle, and lets another thread block
 * until then.
 */
package com.web.automation;

import android.os.MessageQueue;

final class IdleWaiter implements MessageQueue.IdleHandler {
	public IdleWaiter(Runnable onIdle) {
		this.onIdle = onIdle;
		idle = false;
	}

	public void await() {
		synchronized (this) {
			while (!idle) {
				try {
					// Any wake-up, by notify or the two-second timeout, ends the wait; an
					// interrupt just loops back to waiting.
					wait(2000);
					idle = true;
				} catch (InterruptedException ignored) {
				}
			}
		}
	}

	@Override
	public final boolean queueIdle() {
		if (onIdle != null)
			onIdle.run();
		synchronized (this) {
			idle = true;
			notifyAll();
			// Returning false removes this handler; it is only needed once.
			return false;
		}
	}

	private final Runnable onIdle;

	private boolean idle;
}
