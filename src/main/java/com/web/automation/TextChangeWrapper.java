/*
 * Watches a text view's edits and, after each change, reports a SetText target with the full
 * current text. This happens only for EditText views that hold focus, so changes to unfocused
 * fields are ignored. The view is held weakly, and the before-change and on-change callbacks do
 * nothing.
 */
package com.web.automation;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.ref.WeakReference;

class TextChangeWrapper implements TextWatcher {
	final TextViewHooker owner;
    WeakReference viewRef;
	public TextChangeWrapper(TextViewHooker o, TextView view) {
		owner = o;
        viewRef = new WeakReference(view);
	}

	@Override
	public void afterTextChanged(Editable e) {
        TextView view = (TextView)viewRef.get();
        if (view == null) return;

        if ((view instanceof EditText)&& view.isFocused()) {
			ViewTarget target = new ViewTarget(view, "SetText",
					new Object[] { e.toString() }, false);
			owner.host.onTargetEvent(target);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

}
