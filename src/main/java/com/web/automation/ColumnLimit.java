/*
 * Reports no column limit: getMax always returns Integer.MAX_VALUE.
 */
package com.web.automation;

public class ColumnLimit {
	public static int getMax() {
		return Integer.MAX_VALUE;
	}
}
