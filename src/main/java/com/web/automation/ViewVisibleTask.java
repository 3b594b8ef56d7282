/*
 * Hides the soft keyboard for a cached View through InputSimulator, clears the simulator's state
 * afterwards and answers with hideSoftKeyboard's boolean result. A null or non-View target is
 * reported as an exception.
 */
package com.web.automation;

import android.view.View;

public class ViewVisibleTask extends Task {

  @Override
  protected void execute() {
    int vid = arguments.requestId;
    Object o = CacheHolder.getObjectCache().get(vid);
    if (!(o instanceof View)) {
      reportException();
      waiter.signal();
      return;
    }
    View v = (View) o;
    boolean res = InputSimulator.hideSoftKeyboard(v);
    InputSimulator.clearState();
    response.addValue(Boolean.valueOf(res), boolean.class.getName());
    waiter.signal();
  }

}
