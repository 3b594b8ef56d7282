/*
 * Receives a touch event together with the root view group of the touched view's hierarchy.
 */
package com.web.automation;

import android.view.MotionEvent;
import android.view.ViewGroup;

public interface TouchRootListener {
    void dispatchTouch(ViewGroup rootView, MotionEvent event);
}
