/*
 * Callback contract: one method reports a new target class with a scroll flag, the other reports
 * initialization.
 */
package com.web.automation;

interface HookCallback
{
	void onTargetChanged(Class target, boolean scroll);

	void onInit();
}
