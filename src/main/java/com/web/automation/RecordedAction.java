package com.web.automation;

import android.graphics.Rect;

/**
 * A queued step: the path of elements down to the target, the recorded call and the screen
 * bounds of the root and the target.
 */
public class RecordedAction {
	public ActionData info;
	public ElementInfo[] elements;
	public Rect rootBounds;
	public Rect viewBounds;
	public int posX;
	public int posY;

	public RecordedAction(long time, ElementInfo[] path, RecordedTarget target) {
		info = target.actionData.copy();
		info.timestamp = time;
		elements = path;
		rootBounds = target.bounds;
		viewBounds = target.screenBounds;
	}

	public RecordedAction(RecordedAction other) {
		info = other.info.copy();
		elements = other.elements;
		rootBounds = other.rootBounds;
		viewBounds = other.viewBounds;
		posX = other.posX;
		posY = other.posY;
	}

	public ElementInfo getTarget() {
		return elements[elements.length - 1];
	}

	public boolean matchesTarget(RecordedAction other) {
		return getTarget().equals(other.getTarget());
	}
}
