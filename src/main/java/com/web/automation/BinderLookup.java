package com.web.automation;

import android.os.IBinder;

/**
 * Binder lookup that never finds a binder.
 */
public class BinderLookup {

	/**
	 * Looks up a binder by service name.
	 * @param serviceName
	 * @return null
	 */
	public static IBinder getBinder(String serviceName) {
		// Returns null for every service name, so callers must handle having no binder.
		return null;
	}
}
