/*
 * Callbacks for root views that appear or disappear between ViewTreeWatcher polling passes.
 */
package com.web.tracking;

import android.view.View;

public interface ViewTreeListener {
	 public void onViewAppeared(View view);
	 public void onViewDisappeared(View view);
}
