package com.web.automation;

import android.view.View;

/**
 * The recorder as the view hooks see it: recorded targets, script events and window events go in,
 * the current input event and focused view come out.
 */
public interface ActionContext {
	RecordEvent getCurrentEvent();

	void onTargetEvent(RecordedTarget target);

	void onScriptEvent(RecordedActionPart part);

	void onWindowEvent(ViewSnapshotFactory event);

	View getCurrentView();

	void setCurrentView(View view);
}
