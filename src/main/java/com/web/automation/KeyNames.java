/*
 * Turns a key code into its name using KeyEvent.keyCodeToString.
 */
package com.web.automation;

import android.view.KeyEvent;

public class KeyNames {
	public static String getKeyName(int keyCode) {
		return KeyEvent.keyCodeToString(keyCode);
	}
}
