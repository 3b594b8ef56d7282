/*
 * Hooks spinners by replacing their touch listener with a TouchListenerWrapper. The wrapper pairs
 * the original listener with a SpinnerTouchListener for this spinner. The attached host must also
 * be an ItemHost for the cast to succeed.
 */
package com.web.automation;

import android.view.View;
import android.widget.Spinner;

public class SpinnerHooker extends ViewHookBase {
	public boolean accepts(View v) {
		return v instanceof Spinner;
	}

	public void hook(View v) {
		// Hook touch events to detect item selection.
		View.OnTouchListener l = ListenerAccessor.getAccessor().getTouchListener(v);
		if (!isHooked(l)) {
			Spinner spinner = (Spinner) v;
			ItemHost itemHost = (ItemHost) host;
			TouchListenerWrapper wrapper = new TouchListenerWrapper(l,
					new SpinnerTouchListener(this, spinner), itemHost);
			markHooked(wrapper);
			v.setOnTouchListener(wrapper);
		}
	}

}
