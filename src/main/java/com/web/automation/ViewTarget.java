/*
 * A recorded target backed by a live View. The constructor captures the screen bounds of the view
 * and of its root, builds the action data, and stamps it with the sequence number of the active
 * listener's current event. toStep looks up the tree node for the view and resolves its names;
 * isGone reports a view that is missing, disabled or not shown.
 */
package com.web.automation;

import android.view.View;
import android.view.ViewGroup;

public class ViewTarget extends RecordedTarget {
	/**
	 * Recorded view.
	 */
	public View view = null;

	public int window_id = 0;
	
	public ViewTarget(View view, String name, Object[] args, boolean build) {
		super();
		this.view = view;
		screenBounds = ViewBounds.getScreenBounds(view);
		View root = view.getRootView();
		// When the root is a ViewGroup with exactly one child and is not the view itself, that
		// child's bounds serve as the root bounds.
		if (root != view && root instanceof ViewGroup && ((ViewGroup)root).getChildCount() == 1)
			root = ((ViewGroup)root).getChildAt(0);
		bounds = ViewBounds.getScreenBounds(root);
		actionData = new ActionData(name, args, build);
		// Ties the action to the input event that produced it; an active listener with a current
		// event is required here.
		actionData.id = Recorder.getActiveListener().getCurrentEvent().sequence;		
	}

	@Override
	public ElementNode toStep() {
		ElementNode step = null;
		// A null view gives a null node, with no name lookup.
		if (view != null) {
			step = ViewTreeBuilder.findNodeForView(view);
			ViewInspector2.getSnapshot().searchNames(step);
		}
		return step;
	}
	
	@Override
	public boolean isGone() {
		return view == null || !view.isEnabled() || !view.isShown();
	}
}
