/*
 * Name of the set-text action that SearchHandler groups.
 */
package com.web.automation;

public class TextTypes {

	public final static String setText = "SetText";
}
