/*
 * Name of the press-button action; an instance keeps a given ActionRecorder.
 */
package com.web.automation;

public class PressTypes {
	public final static String pressButton = "PressButton";
	final ActionRecorder recorder;
	
	public PressTypes(ActionRecorder r) {
		recorder = r;
	}
}
