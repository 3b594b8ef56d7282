/*
 * Answers one default property of a cached view's element node, chosen by argument 0. DefaultName
 * gives the node id text. DefaultProperty with an index gives that entry from the node's
 * getChildren() list. DefaultPropertiesCount gives the size of that list. A missing node, an
 * unknown key or a bad index falls through to an exception report.
 */
package com.web.automation;

import android.view.View;

import java.util.ArrayList;

public class ViewPropertyCommand extends Task {

  @Override
  protected void execute() {
    Object obj = CacheHolder.getObjectCache().getObject(arguments.requestId);
    if (obj == null || !(obj instanceof View)) {
      reportException();
      waiter.release();
      return;
    }

    View view = (View) obj;

    ViewInspector2.waitForIdle();

    ElementNode viewNode = ViewTreeBuilder.findNodeForView(view);
    // args must be decoded before its length is checked, while the key itself is read from
    // argTypes.
    arguments.decodeArgs();
    if (viewNode != null && arguments.args.length > 0) {
      String prop = (String) arguments.argTypes.get(0);
      if (prop.equals(DEFAULT_NAME_KEY)) {
        response.set(NodeUtils.buildNodeId(viewNode).toCharArray(), char[].class.getName());
        waiter.release();
        return;
      } else if (prop.equals(DEFAULT_PROPERTY_KEY)) {
        if (arguments.args.length > 1) {
          try {
            int idx = Integer.parseInt((String) arguments.argTypes.get(1));
            ArrayList<String> properties = viewNode.getChildren();
            // A negative, too large or null entry, or a non-numeric index, falls through to the
            // exception report below.
            if (idx >= 0 && idx < properties.size() && properties.get(idx) != null) {
              response.set(properties.get(idx).toCharArray(), char[].class.getName());
              waiter.release();
              return;
            }
          } catch (NumberFormatException e) {
            // do nothing
          }
        }
      } else if (prop.equals(DEFAULT_PROPERTIES_COUNT_KEY)) {
        ArrayList<String> properties = viewNode.getChildren();
        response.set(Integer.valueOf(properties.size()), int.class.getName());
        waiter.release();
        return;
      }
    }

    reportException();
    waiter.release();
  }

  private static final String DEFAULT_NAME_KEY = "DefaultName";

  private static final String DEFAULT_PROPERTY_KEY = "DefaultProperty";

  private static final String DEFAULT_PROPERTIES_COUNT_KEY = "DefaultPropertiesCount";

}
