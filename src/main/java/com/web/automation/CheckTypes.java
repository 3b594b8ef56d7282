/*
 * Name of the check-button action and the key holding its checked state.
 */
package com.web.automation;

public class CheckTypes {

	public final static String checkButton = "CheckButton";
	
	public final static String stateKey = "wState";
}
