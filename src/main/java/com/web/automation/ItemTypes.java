/*
 * Names of item actions: check, touch and long touch, where each touch kind also has a navigation
 * variant; an instance keeps a given ActionRecorder.
 */
package com.web.automation;

public class ItemTypes {
	public final static String checkItem = "CheckItem";
	public final static String touchItem = "TouchItem";
	public final static String touchNavItem = "TouchNavItem";
	public final static String longTouchItem = "LongTouchItem";
	public final static String longTouchNavItem = "LongTouchNavItem";
	final ActionRecorder recorder;
	
	public ItemTypes(ActionRecorder r) {
		recorder = r;
	}
}
