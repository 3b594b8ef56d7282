/*
 * Names of item touch, item long-touch, expand and collapse actions.
 */
package com.web.automation;

public class ExpandTypes {

	public final static String touchItem = "TouchItem";
	public final static String longTouchItem = "LongTouchItem";
	public final static String expand = "Expand";
	public final static String collapse = "Collapse";
}
