/*
 * Name of the position key; an instance keeps the ActionRecorder it is given.
 */
package com.web.automation;

public class PositionTypes {

	public final static String positionKey = "wPosition";
	final ActionRecorder recorder;
	
	public PositionTypes(ActionRecorder r) {
		recorder = r;
	}
}
