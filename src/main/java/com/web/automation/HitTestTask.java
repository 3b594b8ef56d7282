/*
 * Answers whether a point given relative to a cached View would hit that view. The point is moved
 * to screen coordinates and the visible node at that spot is found among the root layers. That
 * node is then compared with the node that holds the view.
 */
package com.web.automation;

import android.view.View;

public class HitTestTask extends Task {

  @Override
  protected void execute() {
    int id = arguments.requestId;
    Object target = CacheHolder.getObjectCache().get(id);
    
    boolean found = target != null && target instanceof View;
    if (!found) {
      reportException();
      waiter.signal();
      return;
    }
    
    View v = (View) target;
    
    int[] pos = new int[2];
    v.getLocationOnScreen(pos);
    
    int x = Integer.parseInt((String) arguments.argTypes.get(0));
    int y = Integer.parseInt((String) arguments.argTypes.get(1));

    // Offsets count from the view's on-screen origin: a view at 100,200 with x 10 and y 5 tests
    // screen point 110,205.
    int gx = pos[0] + x;
    int gy = pos[1] + y;

    // Both searches use the same roots array, so the two nodes come from one tree snapshot.
    WindowLayer[] roots = ViewInspector2.getRootNodes();
    ViewNode vn = ViewTreeSearch.findVisibleNode(roots, gx, gy);
    ViewNode target_node = ViewTreeSearch.findNodeForView(v, roots);

    // A hit counts if it lands on the view itself or on a non-clickable descendant.
    if (target_node.equals(vn) || (vn != null && target_node.containsNode(vn) && !vn.getView().isClickable())) {
      response.addValue(Boolean.valueOf(true), boolean.class.getName());
      waiter.signal();
      return;
    }
    
    response.addValue(Boolean.valueOf(false), boolean.class.getName());
    waiter.signal();
  }

}
