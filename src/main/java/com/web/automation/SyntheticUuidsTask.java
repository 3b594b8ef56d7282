/*
 * Lists the ids the event dispatcher holds for a cached View, sending each UUID's text as a char
 * array. A view with no ids gets a single true instead, so its reply is never empty. A missing or
 * non-View target is reported as an exception.
 */
package com.web.automation;

import android.view.View;

import java.util.UUID;

public class SyntheticUuidsTask extends Task {

  @Override
  protected void execute() {
    int id = arguments.requestId;
    Object target = CacheHolder.getObjectCache().get(id);
    if (target == null || !(target instanceof View)) {
      reportException();
      waiter.signal();
    }
    else {
      UUID[] tokens = ViewInspector2.getEventDispatcher().getViewIds((View) target);

      int c = tokens.length;
      for (int i = 0; i < c; i++) {
        response.addValue(tokens[i].toString().toCharArray(), char[].class.getName());
      }
      if (c == 0) response.addValue(Boolean.valueOf(true), boolean.class.getName());
      waiter.signal();
    }
  }

}
