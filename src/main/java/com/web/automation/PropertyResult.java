/*
 * Holds a looked-up value and whether the property name matched.
 */
package com.web.automation;

public class PropertyResult {
	public boolean found = false;
	public Object value = null;
}
