/*
 * Installs a NumberPickerChangeWrapper on number pickers. The current listener is read by
 * reflection from the private mOnValueChangeListener field. If that field cannot be found, hook
 * does nothing.
 */
package com.web.automation;

import android.view.View;
import android.widget.NumberPicker;

import java.lang.reflect.Field;

public class NumberPickerHooker extends ViewHookBase {
	private static Field valueChangeField = null;
	static {
		try {
			valueChangeField = NumberPicker.class
					.getDeclaredField("mOnValueChangeListener");
			valueChangeField.setAccessible(true);
		} catch (NoSuchFieldException e) {
			valueChangeField = null;
		}
	}

	public boolean accepts(View v) {
		return v instanceof NumberPicker;
	}

	public void hook(View v) {

		if (valueChangeField != null) {
			NumberPicker picker = (NumberPicker) v;
			try {
				NumberPicker.OnValueChangeListener l = (NumberPicker.OnValueChangeListener) valueChangeField
						.get(picker);
				// A listener that is already a wrapper registered by this hooker is skipped, so
				// repeated hook calls don't stack wrappers. A null listener is always wrapped.
				if (!isHooked(l)) {
					NumberPickerChangeWrapper wrapper = new NumberPickerChangeWrapper(
							this, l);
					markHooked(wrapper);
					picker.setOnValueChangedListener(wrapper);
				}
			} catch (IllegalArgumentException e) {

			} catch (IllegalAccessException e) {
			}
		}
	}

}
