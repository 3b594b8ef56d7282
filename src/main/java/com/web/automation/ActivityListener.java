package com.web.automation;

import android.app.Activity;
import android.view.MenuItem;

/**
 * Writes a call when the touched activity changes and when an options menu item is chosen.
 */
public class ActivityListener {
	private RecordModeImpl host = null;
	private Activity current = null;

	public void attach(RecordModeImpl host) {
		this.host = host;
	}

	public void onActivity(Activity activity) {
		if (activity != current) {
			current = activity;
			host.recordCommand("Activity", new Object[] { activity.getClass().getName() });
		}
	}

	public void onMenuItem(MenuItem item) {
		host.recordCommand("SelectMenuItem", new Object[] { String.valueOf(item.getTitle()) });
	}
}
