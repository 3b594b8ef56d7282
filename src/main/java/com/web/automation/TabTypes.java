/*
 * Names of touch and long-touch actions on tabs; an instance keeps a given ActionRecorder.
 */
package com.web.automation;

public class TabTypes {
	public final static String touchTab = "TouchTab";
	public final static String longTouchTab = "LongTouchTab";
	final ActionRecorder recorder;
	
	public TabTypes(ActionRecorder r) {
		recorder = r;
	}
}
