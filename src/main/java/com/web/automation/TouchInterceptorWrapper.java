package com.web.automation;

import android.view.MotionEvent;
import android.view.View;

/**
 * Reports every touch on a popup to ViewInspector2 before the popup's own interceptor sees it.
 */
class TouchInterceptorWrapper implements View.OnTouchListener {
    private View.OnTouchListener delegate = null;

    public TouchInterceptorWrapper(View.OnTouchListener onTouchListener) {
        this.delegate = onTouchListener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        ViewInspector2.dispatchMotionEvent(motionEvent, view.getRootView());
        if (this.delegate != null) {
            return this.delegate.onTouch(view, motionEvent);
        }
        // False when there is no delegate, so the popup goes on handling the event.
        return false;
    }
}
