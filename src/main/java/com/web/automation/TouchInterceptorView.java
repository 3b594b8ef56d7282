/*
 * A FrameLayout placed between a root and its children, which reports each touch and key event to
 * ViewInspector2 together with the root it was given and then lets normal dispatch go on. When
 * detached, it drops the root's entry from the recorder's collector, reports a visibility of false
 * for the root and removes its single child.
 */
package com.web.automation;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class TouchInterceptorView extends FrameLayout {
    private static String tag = "TouchInterceptorView";
    /**
     * Null until setRootViewGroup; events before that are reported with a null root.
     */
    private ViewGroup rootViewGroup = null;

    public TouchInterceptorView(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        ViewInspector2.dispatchMotionEvent(motionEvent, this.rootViewGroup);
        return super.dispatchTouchEvent(motionEvent);
    }

    @Override
    protected void onDetachedFromWindow() {
        Recorder.getCollector().forget(this.rootViewGroup);
        ViewInspector2.dispatchVisibilityChange(false, this.rootViewGroup);
        if (getChildCount() == 1) {
            removeViewAt(0);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        ViewInspector2.dispatchKeyEvent(keyEvent, this.rootViewGroup);
        return super.onKeyDown(i, keyEvent);
    }

    @Override
    protected void onWindowVisibilityChanged(int i) {
        super.onWindowVisibilityChanged(i);
    }

    public void setRootViewGroup(ViewGroup viewGroup) {
        this.rootViewGroup = viewGroup;
    }
}
