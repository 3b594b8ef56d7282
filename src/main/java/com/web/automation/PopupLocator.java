/*
 * Reads the private mPopup field twice by reflection: first the view's list popup, then that list
 * popup's own window.
 */
package com.web.automation;

import android.widget.AutoCompleteTextView;
import android.widget.PopupWindow;

/**
 * Finds the PopupWindow of an AutoCompleteTextView through its mPopup list popup.
 */
public class PopupLocator {
	public static PopupWindow findPopup(AutoCompleteTextView view) {
		Object listPopup = ReflectionUtils.getFieldValue(ReflectionUtils.findField(view, "mPopup"), view);
		if (listPopup == null) {
			return null;
		}
		Object popup = ReflectionUtils.getFieldValue(ReflectionUtils.findField(listPopup, "mPopup"), listPopup);
		// Null when the list popup is null, or when its mPopup value is not a PopupWindow, since
		// instanceof is false for null.
		return popup instanceof PopupWindow ? (PopupWindow) popup : null;
	}
}
