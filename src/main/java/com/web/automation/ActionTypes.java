/*
 * String constants naming recorded action kinds, plus the key under which an action's value is
 * stored; handlers compare action names against constants like these.
 */
package com.web.automation;

public class ActionTypes {
	public final static String valueKey = "value";
	
	public final static String click = "Click";
	public final static String clickButton = "ClickButton";
	public final static String clickItem = "ClickItem";

	public final static String clickChecked = "ClickChecked";

	public final static String keys = "Keys";
	public final static String setText = "SetText";
	public final static String wait = "Wait";

	public final static String multiselect = "Multiselect";
	public final static String selectItem = "SelectItem";
}
