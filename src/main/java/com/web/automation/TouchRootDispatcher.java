/*
 * Touch listener that first passes every event, with the touched view's root view, to a
 * TouchRootListener. The original listener then decides whether the event is consumed; without
 * one, the result is false.
 */
package com.web.automation;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class TouchRootDispatcher implements View.OnTouchListener{

    private TouchRootListener rootListener = null;
    private View.OnTouchListener delegate = null;
    public TouchRootDispatcher(TouchRootListener l, View.OnTouchListener t) {
        delegate = t;
        rootListener = l;
    }

    public boolean onTouch(View v, MotionEvent event) {
        View root = v.getRootView();
        
        // The root is cast to ViewGroup, so the touched view must sit under a root that is a view
        // group.
        rootListener.dispatchTouch((ViewGroup) root, event);
        return delegate != null ? delegate.onTouch(v, event) : false;
    }
}
