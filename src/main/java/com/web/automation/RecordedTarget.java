package com.web.automation;

import android.graphics.Rect;

/**
 * A recorded event source: where it sat on screen, and the action it produced.
 */
public abstract class RecordedTarget {
	/**
	 * Screen bounds of the root view.
	 */
	public Rect bounds = null;

	/**
	 * Screen bounds of the target view.
	 */
	public Rect screenBounds = null;

	/**
	 * Original UI event.
	 */
	public ActionData actionData;
	
	/**
	 * Create new Step-like object representing the recorded view-related node
	 * in the tree.
	 */
	public abstract ElementNode toStep();
	
	/**
	 * Returns true if recorded target is not a valid source of the events.
	 */
	public abstract boolean isGone();
}
