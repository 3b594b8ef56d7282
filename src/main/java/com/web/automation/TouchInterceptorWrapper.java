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
            this.delegate.onTouch(view, motionEvent);
        }
        // Always false, whatever the delegate returns, so the popup goes on handling the event.
        return false;
    }
}
