package com.web.automation;

// A handler that examines recorded actions and script events.
interface EventRecorder {
	void onWindowEvent(ViewSnapshotFactory event);

    RecordedAction getPendingAction();

    boolean onScriptEvent(RecordedActionPart event);

    /**
     * Returns true when the action starts a sequence this recorder takes over.
     */
    boolean tryBegin(RecordedAction next);
    boolean tryContinue(RecordedAction next);
}
