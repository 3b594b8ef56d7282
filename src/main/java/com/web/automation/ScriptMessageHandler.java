/*
 * Returning true marks an alert message consumed, stopping further handling.
 */
package com.web.automation;

public interface ScriptMessageHandler {
	boolean handleMessage(Object message);
}
