/*
 * Static helper whose asService yields null for any IBinder passed in.
 */
package com.web.automation;

import android.os.IBinder;

public class BinderUtil {

	public static InputEventListener asService(IBinder binder) {
		return null;
	}
}
