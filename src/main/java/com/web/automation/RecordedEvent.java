/*
 * Runnable that first reports an optional web action to the active recorder listener. It then
 * rebuilds a KeyEvent from Parcel bytes and passes it to the window callback's dispatchKeyEvent.
 */
package com.web.automation;

import android.os.Parcel;
import android.view.KeyEvent;
import android.view.Window;

/**
 * Adds the recorded action, if any, then replays the marshalled key through the window callback.
 */
public class RecordedEvent implements Runnable {
	private final RecordedWebAction action;
	private final byte[] eventBytes;
	private final Window.Callback callback;

	public RecordedEvent(RecordedWebAction action, byte[] eventBytes, Window.Callback callback) {
		this.action = action;
		this.eventBytes = eventBytes;
		this.callback = callback;
	}

	@Override
	public void run() {
		if (action != null) {
			Recorder.getActiveListener().onTargetEvent(action);
		}
		Parcel eventParcel = Parcel.obtain();
		eventParcel.unmarshall(eventBytes, 0, eventBytes.length);
		// After unmarshall the read position is at the end of the data, so it must be rewound to 0
		// before readValue.
		eventParcel.setDataPosition(0);
		KeyEvent event = (KeyEvent) eventParcel.readValue(null);
		eventParcel.recycle();
		callback.dispatchKeyEvent(event);
	}
}
