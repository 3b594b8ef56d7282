package com.web.automation;

import java.io.IOException;

/**
 * Sink for the recording stream: a header, then gestures, calls and actions, then a closing time.
 */
public interface EventOutput {
	void begin(long time) throws IOException;

	void reset(long time);

	void writeAction(RecordedAction action) throws IOException;

	void writeCommand(long time, String name, Object[] args) throws IOException;

	void writeEvent(RecordEvent event);

	byte[] toByteArray();
}
