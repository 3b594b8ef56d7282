/*
 * Implements the ViewEventListener callbacks as empty methods. An instance can fill a listener
 * slot that should ignore every event, and a subclass can override only the callbacks it cares
 * about.
 */
package com.web.automation;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

/**
 * Package-private, so only code in com.web.automation can create or extend it.
 */
class EmptyWindowListener implements ViewEventListener {

	@Override
	public void onStart() {		
	}

	@Override
	public void onActivityStart(Activity activity) {
		
	}

	@Override
	public void onKeyEvent(KeyEvent event, View view) {		
	}

	@Override
	public void onMenuItem(MenuItem item, int featureId) {		
	}

	@Override
	public void onActivityTouch(MotionEvent event, Activity activity) {		
	}

	@Override
	public void onViewTouch(MotionEvent event, View view) {		
	}

	@Override
	public void onViewAttach(View view) {		
	}

	@Override
	public void onViewFocus(boolean hasWindowFocus, View view) {		
	}

	@Override
	public void onStop() {		
	}

	@Override
	public void onActivityStop(Activity activity) {		
	}

	@Override
	public void onViewClick(View view) {		
	}

	@Override
	public void onPause() {		
	}

	@Override
	public void onViewLongClick(View view) {		
	}

	@Override
	public void onDestroy() {		
	}
}
