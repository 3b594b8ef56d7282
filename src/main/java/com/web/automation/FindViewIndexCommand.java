/*
 * Finds the visible view at point (x, y) under a cached view and answers with its object-cache id,
 * registering the view first if it has no id.
 */
package com.web.automation;

import android.view.View;

public class FindViewIndexCommand extends Task {

  @Override
  protected void execute() {
    int x = Integer.parseInt(arguments.argTypes.get(0));
    int y = Integer.parseInt(arguments.argTypes.get(1));

    Object obj = CacheHolder.getObjectCache().getObject(arguments.requestId);
    if (obj == null || !(obj instanceof View)) {
      reportException();
      waiter.release();
      return;
    }

    View view = (View) obj;

    // The cached view becomes the root of a single window layer, so this one layer is all the
    // search is given.
    WindowLayer[] windowLayer = new WindowLayer[] { new WindowLayer() };
    windowLayer[0].setRootView(view);

    ViewNode viewNode = ViewTreeSearch.findVisibleNode(windowLayer, x, y);
    // 0 is answered when no view is found at the point.
    int index = 0;
    if (viewNode != null) {
      index = CacheHolder.getObjectCache().getIdOf(viewNode.getView());
      if (index == -1) {
        index = CacheHolder.getObjectCache().register(viewNode.getView());
      }
    }
    response.set(Integer.valueOf(index), int.class.getName());
    waiter.release();
  }

}
