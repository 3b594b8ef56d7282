/*
 * Simulates a swipe on a cached view that is still in the current hierarchy. It starts at an
 * offset inside the view's screen bounds and moves by (dx, dy) over a duration. It sends a down
 * event, one move event per 100 ms frame, then an up event at the end point, and answers true.
 */
package com.web.automation;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

public class TouchSwipeCommand extends Task {

  @Override
  protected void execute() {
    Object obj = CacheHolder.getObjectCache().getObject(arguments.requestId);
    if (!(obj instanceof View)) {
      reportException();
      waiter.release();
      return;
    }
    View view = (View) obj;
    if (ViewTreeSearch.findNodeForView(view, ViewInspector2.getRootNodes()) == null) {
      reportException();
      waiter.release();
      return;
    }
    Rect bounds = ViewBounds.getScreenBounds(view);
    final float MOTION_EVENT_FREQUENCY_HZ = 10;
    int x1 = Integer.parseInt(arguments.argTypes.get(0)) + bounds.left;
    int y1 = Integer.parseInt(arguments.argTypes.get(1)) + bounds.top;
    int dx = Integer.parseInt(arguments.argTypes.get(2));
    int dy = Integer.parseInt(arguments.argTypes.get(3));
    int duration = Integer.parseInt(arguments.argTypes.get(4));

    final int minFrameCount = 2;
    // At 10 Hz a frame lasts 100 ms, so any duration under 200 ms is raised to 200.
    final int minDuration = (int) (minFrameCount * 1000 / MOTION_EVENT_FREQUENCY_HZ);
    if (duration < minDuration) {
      // the swipe lasts at least minFrameCount frames
      duration = minDuration;
    }

    final float FRAMERATE_MS = 1000 / MOTION_EVENT_FREQUENCY_HZ;
    // Rounds up, so 250 ms gives 3 frames, with steps of dx/3.
    int frameCount = (int) Math.ceil((float) duration / FRAMERATE_MS);

    float xInc = (1.0f * dx) / frameCount;
    float yInc = (1.0f * dy) / frameCount;
    long time = SystemClock.uptimeMillis();

    // record down event
    InputSimulator.sendPointer(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x1, y1, 0));

    for (int i = 0; i < frameCount; i += 1) {
      try {
        // Sleeps 86 ms per frame, while event times still advance by a full 100 ms.
        Thread.sleep((long) (FRAMERATE_MS - 14));
      } catch (InterruptedException e) {
        // do nothing
      }
      // Move i is i steps from the start, so the last move stops one step short and the up event
      // lands on the exact end point.
      long eventTime = time + (long) (i * FRAMERATE_MS);
      MotionEvent event = MotionEvent.obtain(time, eventTime, MotionEvent.ACTION_MOVE, x1 + i * xInc, y1 + i * yInc, 0);
      InputSimulator.sendPointer(event);
    }

    // record up event
    InputSimulator.sendPointer(MotionEvent.obtain(time, (long) (time + (frameCount - 1) * FRAMERATE_MS), MotionEvent.ACTION_UP, x1 + dx, y1
        + dy, 0));

    response.set(Boolean.valueOf(true), boolean.class.getName());
    waiter.release();
  }

}
