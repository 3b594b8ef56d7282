/*
 * Always returns Integer.MAX_VALUE as the maximum row count.
 */
package com.web.automation;

public class RowLimit {
	public static int getMax() {
		return Integer.MAX_VALUE;
	}
}
