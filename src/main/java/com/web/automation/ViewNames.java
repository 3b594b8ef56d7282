package com.web.automation;

import android.content.res.Resources;
import android.view.View;

/**
 * A view's name: its resource entry name, or its type name when it has no resource id.
 */
public class ViewNames {
	public static String getViewName(View view, ViewType type) {
		int id = view.getId();
		if (id != View.NO_ID) {
			try {
				return view.getResources().getResourceEntryName(id);
			} catch (Resources.NotFoundException e) {
				// generated ids have no entry name
			}
		}
		return type.toString();
	}
}
