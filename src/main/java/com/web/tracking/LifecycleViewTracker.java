/*
 * Connects the activity lifecycle and root-view changes to ViewInspector2. On resume, it wraps the
 * window's callback in a WindowCallbackWrapper and then notifies ViewInspector2. On pause, it
 * notifies first and then restores the original callback, so the wrapper is in place only while
 * the activity is resumed. Root views reported as appearing or disappearing are forwarded as
 * attach and removal events.
 */
package com.web.tracking;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.web.automation.ViewInspector2;

public class LifecycleViewTracker implements Application.ActivityLifecycleCallbacks, ViewTreeListener{

	private Application application;
	
	public LifecycleViewTracker(Application app) {
		application = app;
	}
	
	private void installTouchCallback(Activity activity) {
		Window window = activity.getWindow();
		Window.Callback callback = window.getCallback();
		// Wraps whatever callback the window currently has, normally the activity itself, and the
		// wrapper forwards every callback to it.
		WindowCallbackWrapper wrapper = new WindowCallbackWrapper(callback, window.getDecorView());				
	 	window.setCallback(wrapper);
	}

	private void uninstallTouchCallback(Activity activity) {
		Window window = activity.getWindow();
		Window.Callback callback = window.getCallback();
		// Unwraps only when the current callback is a wrapper, so a callback that replaced the
		// wrapper after resume is left in place.
		if (callback instanceof WindowCallbackWrapper) {
			WindowCallbackWrapper wrapper = (WindowCallbackWrapper)callback;
			window.setCallback(wrapper.getDelegate());
		}	 
	}

	@Override
	public void onViewAppeared(View view) {
		ViewInspector2.onViewAttached(view);
	}

	@Override
	public void onViewDisappeared(View view) {
		ViewInspector2.dispatchViewRemoved(view);
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {		
	}

	@Override
	public void onActivityDestroyed(Activity activity) {		
	}

	@Override
	public void onActivityPaused(Activity activity) {
		ViewInspector2.onActivityPaused(activity);
		uninstallTouchCallback(activity);
	}

	@Override
	public void onActivityResumed(Activity activity) {
		installTouchCallback(activity);
		ViewInspector2.onActivityResumed(activity);
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {		
	}

	@Override
	public void onActivityStarted(Activity activity) {		
	}

	@Override
	public void onActivityStopped(Activity activity) {		
	}
}
