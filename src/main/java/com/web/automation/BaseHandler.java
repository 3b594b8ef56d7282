/*
 * Default behavior shared by step handlers: window and script events are ignored, the pending
 * action starts out null, and a class name matches a ViewType when it equals that type's string
 * form.
 */
package com.web.automation;

abstract class BaseHandler implements EventRecorder {
	final StepQueue queue;

	BaseHandler(StepQueue queue) {
		this.queue = queue;
		this.current = null;
	}

	@Override
	public RecordedAction getPendingAction() {
		return current;
	}

	@Override
	public void onWindowEvent(ViewSnapshotFactory ev) {
	}

	@Override
	public boolean onScriptEvent(RecordedActionPart api) {
		return false;
	}

	protected boolean matchesType(String item, ViewType type) {
		return item.equals(type.toString());
	}

	/**
	 * Action a handler hands back to the queue when its group ends; null means nothing is
	 * re-offered.
	 */
	protected RecordedAction current;
}
