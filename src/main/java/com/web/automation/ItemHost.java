package com.web.automation;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;

/**
 * Keeps the spinner whose drop-down is open, so the touched item is recorded against it.
 */
public interface ItemHost {
	boolean hasSpinnerState();

	Spinner getSpinner();

	void onSpinnerTouch(View view, MotionEvent event, ItemTouchCallback listener);

	ItemTouchCallback getSpinnerListener();
}
