/*
 * Name of the time key; an instance keeps a given ActionRecorder.
 */
package com.web.automation;

public class TimeTypes {

	public final static String timeKey = "wTime";
	final ActionRecorder recorder;
	
	public TimeTypes(ActionRecorder r) {
		recorder = r;
	}
}
