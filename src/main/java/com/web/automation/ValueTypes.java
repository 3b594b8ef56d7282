/*
 * Name of the value key; an instance keeps a given ActionRecorder.
 */
package com.web.automation;

public class ValueTypes {

	public final static String valueKey = "wValue";
	final ActionRecorder recorder;
	
	public ValueTypes(ActionRecorder r) {
		recorder = r;
	}
}
