/*
 * Answers the screen bounds of a cached View as Rect.flattenToString text sent as a char array,
 * such as 0 0 100 50 for left, top, right and bottom. A missing or non-View target is reported as
 * an exception.
 */
package com.web.automation;

import android.graphics.Rect;
import android.view.View;

public class ViewRectTask extends Task {

  @Override
  protected void execute() {
    int id = arguments.requestId;
    Object target = CacheHolder.getObjectCache().get(id);
    boolean found = target != null && target instanceof View;
    if (!found) {
      reportException();
      waiter.signal();
    }
    else {
      Rect v = new Rect();
      ViewBounds.fillScreenBounds((View) target, v);
      response.addValue(v.flattenToString().toCharArray(), char[].class.getName());
      waiter.signal();
    }
  }

}
