/*
 * One step that ClickWrapper runs before a click reaches the app; ViewClickHook chooses it for
 * each view.
 */
package com.web.automation;

import android.view.View;

interface TouchAction
{
	void performAction(View view);
}
