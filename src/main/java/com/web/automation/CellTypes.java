/*
 * Names of touch and long-touch actions on cells; an instance keeps the ActionRecorder it is
 * given.
 */
package com.web.automation;

public class CellTypes {
	public final static String touchCell = "TouchCell";
	public final static String longTouchCell = "LongTouchCell";
	final ActionRecorder recorder;
	
	public CellTypes(ActionRecorder r) {
		recorder = r;
	}
}
