/*
 * Names of submit and close actions; an instance keeps a given ActionRecorder.
 */
package com.web.automation;

public class SubmitTypes {

	public final static String submit = "Submit";
	public final static String close = "Close";
	final ActionRecorder recorder;
	
	public SubmitTypes(ActionRecorder r) {
		recorder = r;
	}
}
