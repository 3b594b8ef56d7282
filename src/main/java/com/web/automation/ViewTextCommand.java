/*
 * Resets the stored result, then posts a ViewTextRunnable to read the text of a cached view. A
 * missing or non-View object is reported at once.
 */
package com.web.automation;

import android.view.View;

public class ViewTextCommand extends Task {

  @Override
  protected void execute() {
    resultCode = 0;
    resultText = null;

    Object obj = CacheHolder.getObjectCache().getObject(arguments.requestId);
    if (obj == null || !(obj instanceof View)) {
      reportException();
      waiter.release();
      return;
    }

    View v = (View) obj;
    ViewInspector2.post(new ViewTextRunnable(this, v));
  }

  int resultCode;

  String resultText;

}
