/*
 * Names of the change, click and input events, and the set-text action.
 */
package com.web.automation;

public class InputEventTypes {

	public final static String change = "change";
	public final static String click = "click";
	public final static String input = "input";
	public final static String setText = "SetText";
}
