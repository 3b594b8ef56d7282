/*
 * Holds one key code, set by the constructor and never changed.
 */
package com.web.automation;

public class KeyParam {
	public final int keyCode;

	public KeyParam(int keyCode) {
		this.keyCode = keyCode;
	}
}
