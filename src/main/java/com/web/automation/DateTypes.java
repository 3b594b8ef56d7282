/*
 * Name of the date key; an instance keeps the ActionRecorder it is given.
 */
package com.web.automation;

public class DateTypes {

	public final static String dateKey = "wDate";
	final ActionRecorder recorder;
	
	public DateTypes(ActionRecorder r) {
		recorder = r;
	}
}
