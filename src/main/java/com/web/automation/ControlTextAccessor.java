package com.web.automation;

import android.view.View;

import java.util.UUID;

/**
 * Get the control text of a {@link View}.
 */
public class ControlTextAccessor extends ViewPropertyProvider {
	private static final String controlTextKey = "ControlText";

	/**
	 * Creates a new {@code ControlTextAccessor}
	 */
	public ControlTextAccessor() {
		super(UUID.fromString("5E47A71A-CC3D-4d00-A8B1-83BE15C0DE86"));
		names.add(controlTextKey);
	}

	/**
	 * Tracks the control text property included in the {@link ControlTextAccessor#ControlTextAccessor() Property Set}
	 * 
	 * @param name The name of the property.
	 * @return null if the property is not supported, otherwise the control text.
	 */
	@Override
	public Object track(View v, String name, Object[] parameters) {

		Object result = null;
		
		// Only the key ControlText, matched ignoring case, is answered. The text comes from
		// ViewUtils.getText2, and any other name returns null.
		if (controlTextKey.equalsIgnoreCase(name)) {
			result = ViewUtils.getText2(v);
		}
		
		return result;
	}

}
