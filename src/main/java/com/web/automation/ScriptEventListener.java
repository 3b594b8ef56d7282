/*
 * Receives page events decoded from JSEvent alerts.
 */
package com.web.automation;

public interface ScriptEventListener {
	boolean onEvent(ScriptEvent event);
}
