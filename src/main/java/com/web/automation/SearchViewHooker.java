/*
 * Installs a QueryTextChangeWrapper on search views so query submissions are recorded. The
 * existing listener is read by reflection from SearchView's private mOnQueryChangeListener field.
 * When that field is missing, queryField stays null and hook leaves the view untouched.
 */
package com.web.automation;

import android.view.View;
import android.widget.SearchView;

import java.lang.reflect.Field;

public class SearchViewHooker extends ViewHookBase {
	static Field queryField;
	static {
		try {
			queryField = SearchView.class.getDeclaredField("mOnQueryChangeListener");
			queryField.setAccessible(true);
		} catch (NoSuchFieldException e) {
			queryField = null;
			e.printStackTrace();
		}
	}

	
	@Override
	public boolean accepts(View v) {
		return v instanceof SearchView;
	}

	@Override
	public void hook(View v) {
		try {
			SearchView view = (SearchView)v;
			if (queryField != null) {
				SearchView.OnQueryTextListener listener = (SearchView.OnQueryTextListener)queryField.get(view);
				// Skips views already wrapped by this hooker, so one submit is never reported
				// twice.
				if (!isHooked(listener)) {
					QueryTextChangeWrapper wrapper = new QueryTextChangeWrapper(this, view, listener);
					markHooked(wrapper);
					view.setOnQueryTextListener(wrapper);
				}
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

}
