package com.web.automation;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The text a view shows: a TextView's own text, or the first text inside a group such as a tab
 * indicator. Null when there is none.
 */
public class TextFinder {
	public String findText(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				String text = findText(group.getChildAt(i));
				if (text != null && text.length() > 0) {
					return text;
				}
			}
		}
		return null;
	}
}
