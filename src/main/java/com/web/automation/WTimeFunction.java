package com.web.automation;

import android.view.View;
import android.widget.NumberPicker;

import java.util.UUID;

/**
 *	Get the value of a NumberPicker, one wheel of a time picker ("wValue", as recorded).
 *	The id is this agent's own; the tool binds view classes to it through onRequest.
 *
 *	@see NumberPicker
 */
public class WTimeFunction extends ViewPropertyProvider {
	public static final String valueKey = "wValue";

	public WTimeFunction() {
		super(UUID.fromString("6C1F3E2A-9B4D-4E7A-8C55-2F0D9A7B3E14"));
		names.add(valueKey);
	}

	@Override
	public Object track(View v, String name, Object[] parameters) {
		Object result = null;
		if (valueKey.equalsIgnoreCase(name)) {
			result = Integer.valueOf(((NumberPicker) v).getValue());
		}
		return result;
	}
}
