/*
 * Reports the recorded target, if any, to the active listener, then rebuilds the original touch
 * from ClickRecorder's bytes and sends it to the wrapped window callback. Event times are shifted
 * onto ClickRecorder.baseDownTime, which is renewed on each ACTION_DOWN, so one gesture keeps a
 * matching down time.
 */
package com.web.automation;

import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;

class TouchDispatchTask implements Runnable {

    final ClickRecorder recorder;
    private RecordedTarget action = null;

    public TouchDispatchTask(ClickRecorder clickRecorder, RecordedTarget action) {
        recorder = clickRecorder;
        this.action = action;
    }

    /**
     * Copies every pointer's properties and coordinates, then obtains a new event that keeps the
     * original gap between down and event time, offset from the shared base.
     */
    private void redispatchTouch(MotionEvent event) {
        int p1 = event.getPointerCount();
        MotionEvent.PointerProperties[] mPointerProps = new MotionEvent.PointerProperties[p1];
        MotionEvent.PointerCoords[] mPointerCoords = new MotionEvent.PointerCoords[p1];
        for (int i = 0; i < mPointerProps.length; i++) {
            mPointerProps[i] = new MotionEvent.PointerProperties();
            mPointerCoords[i] = new MotionEvent.PointerCoords();
            event.getPointerProperties(i, mPointerProps[i]);
            event.getPointerCoords(i, mPointerCoords[i]);
        }

        // For example, down at 1000 and event at 1150 gives d = 150, so the copy is timed
        // baseDownTime + 150.
        long d = event.getEventTime() - event.getDownTime();
        event = MotionEvent.obtain(ClickRecorder.baseDownTime, ClickRecorder.baseDownTime + d, event.getAction(),
                p1, mPointerProps, mPointerCoords, event.getMetaState(),
                event.getButtonState(), event.getXPrecision(), event.getYPrecision(),
                event.getDeviceId(), event.getEdgeFlags(), event.getSource(), event.getFlags());

        recorder.callback.dispatchTouchEvent(event);
        // The rebuilt event is recycled after dispatch; the parsed source event is not.
        event.recycle();
    }

    @Override
    public void run() {
        if (action != null) {
            Recorder.getActiveListener().onTargetEvent(action);
        }
        Parcel eventParcel = Parcel.obtain();
        eventParcel.unmarshall(recorder.eventBytes, 0, recorder.eventBytes.length);
        eventParcel.setDataPosition(0);
        MotionEvent event = (MotionEvent)eventParcel.readValue(null);
        eventParcel.recycle();
        // Masking drops the pointer index bits, so only the primary pointer's down starts a new
        // base.
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
            ClickRecorder.baseDownTime = SystemClock.uptimeMillis(); // generate new baseDownTime
        }

        redispatchTouch(event);
    }
}
