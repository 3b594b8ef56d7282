/*
 * Runs posted tasks in order on one background HandlerThread. start() must come before post(), and
 * post() and stop() fail after stop() until start() is called again.
 */
package com.web.automation;

import android.os.Handler;
import android.os.HandlerThread;

public class RecordingWorker {
	private HandlerThread thread = null;
	private Handler handler = null;
	public void start() {
		thread = new HandlerThread("TC_RECORDING_THREAD");
		thread.start();
		handler = new Handler(thread.getLooper());
	}

	public void post(Runnable task) {
		handler.post(task);
	}	

	public void stop() {
		// Tasks still queued when the looper quits are not run.
		thread.getLooper().quit();
		thread = null;
		handler = null;
	}
}
