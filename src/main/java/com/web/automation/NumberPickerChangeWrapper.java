/*
 * Wraps a NumberPicker's value listener. Every change is reported to the owner's host as a wValue
 * target carrying the new value, and is then forwarded to the original listener if there is one.
 */
package com.web.automation;

import android.widget.NumberPicker;

class NumberPickerChangeWrapper implements NumberPicker.OnValueChangeListener {
	
	final NumberPickerHooker owner;
	private NumberPicker.OnValueChangeListener delegate = null;
	
	public NumberPickerChangeWrapper(NumberPickerHooker h, NumberPicker.OnValueChangeListener l){
		owner = h;
		delegate = l;
	}

	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
	    ViewTarget target = new ViewTarget(picker, "wValue", new Object[] { Integer.valueOf(newVal) }, true);
	    owner.host.onTargetEvent(target);
		if (delegate != null) {
			delegate.onValueChange(picker, oldVal, newVal);
		}
	}
}
