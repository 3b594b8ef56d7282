package com.web.automation;

import android.app.Activity;
import android.view.View;

// Receives activity events and view attach/detach events.
public interface ActivityViewListener {
	/**
	 * Implementations receive the Activity object itself for each resume and pause.
	 */
	public void onActivityResumed(Activity activity);
	public void onActivityPaused(Activity activity);
	public void onViewAttached(View view);
	public void onViewDetached(View view);
}
