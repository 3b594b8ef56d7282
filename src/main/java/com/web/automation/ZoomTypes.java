/*
 * Names of the zoom-in and zoom-out actions; an instance keeps a given ActionRecorder.
 */
package com.web.automation;

public class ZoomTypes {

	public final static String zoomIn  = "ZoomIn";
	public final static String zoomOut = "ZoomOut";
	final ActionRecorder recorder;
	
	public ZoomTypes(ActionRecorder r) {
		recorder = r;
	}
}
