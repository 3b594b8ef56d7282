package com.web.automation;

/**
 * A page dialog node or one of its controls.
 */
public interface HookHolder {
	String getSessionId();

	void setTarget(ElementNode target);

	DebugController getHook();
}
