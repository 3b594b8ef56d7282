/*
 * Wraps one int value that the constructor sets and never changes.
 */
package com.web.automation;

public class IntParam {
	public final int value;

	public IntParam(int value) {
		this.value = value;
	}
}
