/*
 * Names of the touch and long-touch actions recorded on buttons.
 */
package com.web.automation;

public class ButtonTypes {

	public final static String touchButton = "TouchButton";
	public final static String longTouchButton = "LongTouchButton";
}
