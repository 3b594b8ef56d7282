/*
 * Extends the plain text recorder for auto-complete fields. After the text is recorded, it arms
 * the shared AutoCompleteDismissTask and posts it 15 ms later, but only when no popup is showing
 * yet and the text is long enough to filter.
 */
package com.web.automation;

import android.text.Editable;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

class AutoCompleteTextWatcher extends TextChangeWrapper {
	final TextViewHooker owner2;
	public AutoCompleteTextWatcher(TextViewHooker o, TextView view) {
		super(o, view);
		owner2 = o;
	}

	@Override
	public void afterTextChanged(Editable e) {
		super.afterTextChanged(e);
		// determine if we can handle it
		AutoCompleteTextView view = (AutoCompleteTextView)viewRef.get();
		
		if (view != null && !view.isPopupShowing()) {
		    if (view.enoughToFilter()) {
		        TextViewHooker.autoCompleteTask.setTarget(view);
		        view.postDelayed(TextViewHooker.autoCompleteTask, 15);
		    }
		}
	}
}
