/*
 * Pairs a tap on an action bar tab with the navigation-item step that follows it. tryBegin claims
 * a TouchItem without args whose target is an ActionBar.Tab, keeps it aside, and clears the queued
 * actions, the tab action included. A following TouchNavItem takes the tab step's bounds and is
 * written at once; any other action drops the tab step and becomes the pending action for the
 * queue to re-offer.
 */
package com.web.automation;

import android.app.ActionBar;

class TabHandler extends BaseHandler {
	TabHandler(StepQueue queue) {
		super(queue);
		queue2 = queue;
	}

	@Override
	public boolean tryBegin(RecordedAction a) {
		boolean canBegin = a.info.target != null && (a.info.target instanceof ActionBar.Tab)
				&& a.info.name.equals(ItemTypes.touchItem) && a.info.args == null;
		if (canBegin) {
			// Starting with no pending action means that, after a nav item, nothing is re-offered,
			// since it has already been written.
			current = null;
			pendingStep = a;
			// discard pending
			queue2.pending.clear();
		}
		return canBegin;
	}

	@Override
	public boolean tryContinue(RecordedAction e) {
		boolean continuing = e.info.name.equals(ItemTypes.touchNavItem);
		if (continuing) {
			// forward tab step properties to the nav step
			e.rootBounds = pendingStep.rootBounds;
			e.viewBounds = pendingStep.viewBounds;
			queue2.pending.add(e);
			queue2.flush();
			pendingStep = null;
		} else {
			// some other event
			current = e;
			// Any action ends the group; a non-nav action is re-offered through the pending
			// action.
			continuing = true;
			pendingStep = null;
		}
		return continuing;
	}

	final StepQueue queue2;
	RecordedAction pendingStep;
}
