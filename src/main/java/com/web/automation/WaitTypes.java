/*
 * Name of the wait-for-activity action; an instance keeps a given ActionRecorder.
 */
package com.web.automation;

public class WaitTypes {

	public final static String waitActivity = "WaitActivity";
	final ActionRecorder recorder;
	
	public WaitTypes(ActionRecorder r) {
		recorder = r;
	}
}
