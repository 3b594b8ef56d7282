/*
 * Polls an auto-complete field until its suggestion popup appears, then hands that popup to
 * ViewHookManager so an interceptor is installed. A single instance is re-armed through setTarget,
 * and each run either installs the interceptor and clears the target or reposts itself 15 ms
 * later, for at most 200 tries.
 */
package com.web.automation;

import android.widget.AutoCompleteTextView;
import android.widget.PopupWindow;

class AutoCompleteDismissTask implements Runnable {
	private int attempts = 0;
	private final int maxAttempts = 200;
	private AutoCompleteTextView target = null;

	public AutoCompleteDismissTask() {
		target = null;
	}

	private boolean shouldRetry() {
		return target != null && target.enoughToFilter() && target.hasFocus()
				&& attempts < maxAttempts;
	}

	public void setTarget(AutoCompleteTextView t) {
		target = t;
		attempts = 0;

		// Cancels any pending post of this task, so a re-armed target starts one fresh polling
		// chain.
		target.removeCallbacks(this);
	}

	@Override
	public void run() {
		// if the text no longer match conditions don't retry
		if (shouldRetry()) {
			attempts++;
			// have the popup shown and interceptor not been installed
			if (target.isPopupShowing()) {
				PopupWindow popup = PopupLocator.findPopup(target);
				if (popup != null) {
					ViewHookManager.installInterceptor(popup);
					target = null;
				}
			} else {
				target.postDelayed(this, 15);
			}
		}
	}
}
