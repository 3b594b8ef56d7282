/*
 * Wraps a view's touch listener: on ACTION_UP it notifies the ItemHost and sets the callback's
 * position from the host's current event sequence, then forwards every event to the original
 * listener.
 */
package com.web.automation;

import android.view.MotionEvent;
import android.view.View;

public class TouchListenerWrapper implements View.OnTouchListener {
	
	private View.OnTouchListener listener;
	private ItemHost recorder = null;
	private ItemTouchCallback actionSink = null;
	
	public TouchListenerWrapper(View.OnTouchListener listener, ItemTouchCallback actionSink, ItemHost recorder) {
		this.listener = listener;
		this.actionSink = actionSink;
		this.recorder = recorder;		
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			recorder.onSpinnerTouch(view, event, actionSink);
			// The recorder passed in must also implement ActionContext, or this cast fails.
			actionSink.setPosition(((ActionContext)recorder).getCurrentEvent().sequence);
		}
		// Returns false when there is no wrapped listener, so the touch is not reported as
		// consumed.
		return (listener != null) ? listener.onTouch(view, event) : false;
	}
}
