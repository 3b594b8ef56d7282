package com.web.automation;

import java.io.IOException;

/**
 * Receives each finished step.
 */
public interface StepSink {
	void onAction(RecordedAction action) throws IOException;
}
