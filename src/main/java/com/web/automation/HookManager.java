package com.web.automation;

/**
 * The host's side of the connection, handed in by the host: task answers leave through it.
 */
public interface HookManager {
	void dispatchResult(String answer, int commandId);

	String getAnswer();
}
