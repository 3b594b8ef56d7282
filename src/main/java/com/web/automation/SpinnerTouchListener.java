/*
 * Turns an item touch reported by the touch wrapper into a TouchItem target on the spinner itself,
 * copying the item's arguments, bounds and window id.
 */
package com.web.automation;

import android.widget.Spinner;

class SpinnerTouchListener implements ItemTouchCallback {
	final SpinnerHooker owner;

	/**
	 * -1 means no item position is pending, and onItemTouch resets it to -1 after each report.
	 */
	public int position = -1;
	private Spinner spinner = null;

	public SpinnerTouchListener(SpinnerHooker o, Spinner s) {
		owner = o;
		position = -1;
		spinner = s;
	}

	@Override
	public void setPosition(int pos) {
		position = pos;

	}

	@Override
	public void onItemTouch(ActionContext host, ViewTarget target) {
		ViewTarget tar = new ViewTarget(spinner,
				"TouchItem", target.actionData.args, false);
		tar.bounds = target.bounds;
		tar.window_id = target.window_id;
		// The incoming target's action data is stamped with the current event's sequence number
		// before the spinner target is sent.
		target.actionData.id = host.getCurrentEvent().sequence;
		host.onTargetEvent(tar);
		// reset the position
		position = -1;
	}
}
