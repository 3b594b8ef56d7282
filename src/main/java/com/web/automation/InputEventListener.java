package com.web.automation;

import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Listener for motion and key input events; each callback receives the event and a beforeDispatch
 * flag.
 */
public interface InputEventListener {
	
	/**
	 * Callback method for motion input events.
	 *
	 * @param event The received motion event.
	 * @param beforeDispatch
	 * @return
	 */
	public boolean onMotionInput(MotionEvent event, boolean beforeDispatch);
	
	/**
	 * Callback method for key input events.
	 *
	 * @param event The received key event.
	 * @param beforeDispatch
	 * @return
	 */
	public boolean onKeyInput(KeyEvent event, boolean beforeDispatch);
}
