/*
 * Read-side interface for the listeners a view holds, with one getter for each event kind. The
 * constants name the private listener fields an implementation may read.
 */
package com.web.automation;

import android.view.View;

public interface ListenerFieldAccessor
{
	String clickListenerField = "mOnClickListener";
	String longClickListenerField = "mOnLongClickListener";
	String focusChangeListenerField = "mOnFocusChangeListener";
	String keyListenerField = "mOnKeyListener";
	String touchListenerField = "mOnTouchListener";

	View.OnClickListener getClickListener(View view);

	View.OnFocusChangeListener getFocusChangeListener(View view);

	View.OnLongClickListener getLongClickListener(View view);

	View.OnKeyListener getKeyListener(View view);

	View.OnTouchListener getTouchListener(View view);
}
