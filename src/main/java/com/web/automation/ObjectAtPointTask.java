/*
 * Finds the visible node at screen point wx, wy and answers with the index path that locates it,
 * root first. Indices are gathered from the deepest level upward. First come DOM element positions
 * when a WebView is hit, then view-tree positions taken from either the node cache's ElementNode
 * chain or the ViewNode parent chain.
 */
package com.web.automation;

import android.webkit.WebView;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeoutException;

public class ObjectAtPointTask extends Task {

  @Override
  protected void execute() {
    int wx = Integer.parseInt((String) arguments.argTypes.get(0));
    int wy = Integer.parseInt((String) arguments.argTypes.get(1));
    
    ViewNode node = ViewTreeSearch.findVisibleNode(ViewInspector2.getRootNodes(), wx, wy);
    if (node == null) {
      reportException();
      waiter.signal();
      return;
    }
    
    // Filled leaf first and emptied from its end below, which reverses the order.
    List indices = new LinkedList();
    if (node.getView() instanceof WebView) {
      DebugController wdv = DebugController.forWebView((WebView) node.getView());
      if (wdv != null) {
        try {
          Element element = wdv.findElementAt(wx, wy);
          if (element != null) {
            int[] path = wdv.getElementPath(element.getElementId());
            if (path != null) {
              // Walks the element path backwards and stops before path[0]: a path of 4, 2, 7 adds
              // 7 and then 2.
              for (int i = path.length - 1; i > 0; i--) {
                indices.add(path[i]);
              }
            }
          }
        }
        catch (TimeoutException e) {}
      }
    }
    
    // A timeout while querying the page drops the DOM part and keeps only the view path.
    TargetProvider elementCache = ViewInspector2.getNodeCacheView();
    ElementNode e = null;
    if (elementCache.getTarget() != null) {
      for (e = ViewTreeBuilder.findNodeForView(node.getView()); e != null; e = e.getParentNode()) {
        int i = e.getChildCount();
        // Page nodes add no entry; every other node on the way up adds its child count.
        if (e.getNodeType() != NodeType.NT_PAGE) indices.add(i);
      }
    }
    else {
      // Without a node cache target, each level's position among its siblings is used, from the
      // hit node up to the top root.
      indices.add(node.getIndexInSiblings());
      for (ViewNode vn = node.getParent(); vn != null; vn = vn.getParent()) {
        indices.add(vn.getIndexInSiblings());
      }
    }
    
    // Indices were collected from the leaf upwards; send them root first.
    int c = indices.size();
    for (int i = 0; i < c; i++) {
      // Removing from the end reverses the list: collected as 3, 1, 0, it is sent as 0, 1, 3.
      response.addValue(indices.remove(indices.size() - 1), int.class.getName());
    }
    waiter.signal();
  }
}
