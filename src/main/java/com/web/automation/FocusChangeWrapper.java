/*
 * Wraps a view's focus listener so the host is told the view is current whenever it gains focus.
 * The original listener still receives every gain and every loss.
 */
package com.web.automation;

import android.view.View;

class FocusChangeWrapper implements View.OnFocusChangeListener {
	final TextViewHooker owner;
	View.OnFocusChangeListener delegate = null;
	public FocusChangeWrapper(TextViewHooker o, View.OnFocusChangeListener l) {
		owner = o;
		delegate = l;
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			owner.host.setCurrentView(v);
		}
		
		if (delegate != null) {
			delegate.onFocusChange(v, hasFocus);
		}
	}

}
