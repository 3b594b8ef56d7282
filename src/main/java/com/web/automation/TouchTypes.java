/*
 * Names of the touch, long-touch and keys actions.
 */
package com.web.automation;

public class TouchTypes {
	public final static String touch = "Touch";
	public final static String longTouch = "LongTouch";
	public final static String keys = "Keys";
}
