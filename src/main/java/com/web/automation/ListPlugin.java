package com.web.automation;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import java.util.UUID;

/**
 *	Get stats for a list: its item count and selected position (the list box set of the web side).
 *
 *	@see AbsListView
 */
public class ListPlugin extends ViewPropertyProvider {
	public static final String itemCountKey = "wItemCount";
	public static final String focusKey = "wFocus";

	public ListPlugin() {
		super(UUID.fromString("CA136483-03B9-4a58-9B3C-C1491FE343C1"));
		names.add(itemCountKey);
		names.add(focusKey);
	}

	@Override
	public Object track(View v, String name, Object[] parameters) {
		Object result = null;
		if (itemCountKey.equalsIgnoreCase(name)) {
			result = Integer.valueOf(((AdapterView) v).getCount());
		} else if (focusKey.equalsIgnoreCase(name)) {
			result = Integer.valueOf(((AdapterView) v).getSelectedItemPosition());
		}
		return result;
	}
}
