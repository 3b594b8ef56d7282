/*
 * Hooks EditText views in two ways: a focus wrapper that tells the host which view is current, and
 * a text watcher that records edits, with an auto-complete variant for AutoCompleteTextView.
 * Whether a watcher is already present is found by scanning TextView's private mListeners list by
 * reflection for one registered by this hooker.
 */
package com.web.automation;

import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class TextViewHooker extends ViewHookBase {
	private static String tag = "TextViewListenerPatcher";

	/**
	 * One task serves every auto-complete field, and each call to setTarget replaces the previous
	 * target.
	 */
	static AutoCompleteDismissTask autoCompleteTask = new AutoCompleteDismissTask();

	static Field listenersField = null;
	static {
		try {
			listenersField = TextView.class.getDeclaredField("mListeners");
			listenersField.setAccessible(true);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
	}

	private void attachAutoComplete(AutoCompleteTextView view) {
		AutoCompleteTextWatcher listener = new AutoCompleteTextWatcher(this,
				view);
		view.addTextChangedListener(listener);
		markHooked(listener);

	}

	/**
	 * Returns true as soon as any watcher in the list was marked by this hooker. A null list,
	 * meaning no watcher has been added yet, gives false.
	 */
	private boolean hasWatcher(TextView view) throws IllegalAccessException {
		boolean result = false;
		ArrayList arr = (ArrayList) listenersField.get(view);

		if (arr != null) {
			int count = arr.size();
			for (int i = 0; i < count && !result; i++) {
				TextWatcher watcher = (TextWatcher) arr.get(i);
				result = isHooked(watcher);
			}
		}
		return result;
	}

	@Override
	public boolean accepts(View v) {
		return v instanceof EditText;
	}

	@Override
	public void hook(View v) {
		hookText(v);
		hookFocus(v);
	}

	protected void hookFocus(View v) {
		View.OnFocusChangeListener listener = ListenerAccessor.getAccessor().getFocusChangeListener(v);
		if (!isHooked(listener)) {
			FocusChangeWrapper wrapper = new FocusChangeWrapper(this, listener);
			markHooked(wrapper);
			v.setOnFocusChangeListener(wrapper);
		}
	}

	protected void hookText(View v) {
		TextView t = (TextView) v;
		try {
			// We include the auto-complete cases here.
			if (!hasWatcher(t)) {
				if (t instanceof AutoCompleteTextView) {
					attachAutoComplete((AutoCompleteTextView) t);

				} else {
					TextChangeWrapper twrapper = new TextChangeWrapper(this, t);
					t.addTextChangedListener(twrapper);
					markHooked(twrapper);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
