/*
 * Names of item touch, item long-touch and select-item actions.
 */
package com.web.automation;

public class SelectTypes {

	public final static String touchItem = "TouchItem";
	public final static String longTouchItem = "LongTouchItem";
	public final static String selectItem = "SelectItem";
}
