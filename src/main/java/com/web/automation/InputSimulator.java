/*
 * Static facade that injects key events, pointer events and text through one shared
 * Instrumentation instance, hides a view's soft keyboard, and delegates root-view lookup to
 * RootViewsReflector and idle-state clearing to IdleSync.
 */
package com.web.automation;

import android.app.Instrumentation;
import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class InputSimulator {

	static Instrumentation	instrumentation	= new Instrumentation();

	public static void sendKeyDownUp(int keyCode) {
		instrumentation.sendKeyDownUpSync(keyCode);
	}

	public static void sendKey(KeyEvent e) {
		instrumentation.sendKeySync(e);
	}

	public static void sendPointer(MotionEvent motionEvent) {
		instrumentation.sendPointerSync(motionEvent);
	}

	public static void sendString(String string) {
		instrumentation.sendStringSync(string);
	}

	public static boolean hideSoftKeyboard(View view) {
		// Returns false when the context yields no InputMethodManager; otherwise returns the
		// result of hideSoftInputFromWindow with no flags, using the view's window token.
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null)
			return imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		return false;
	}

	public static View[] getRootViews() {
		return RootViewsReflector.getRootViews();
	}

	public static void clearState() {
		IdleSync.runIdleHandlers();
	}
}
