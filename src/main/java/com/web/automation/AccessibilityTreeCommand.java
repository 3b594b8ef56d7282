/*
 * Builds an XML snapshot of element nodes and keeps it as the task result. A process-wide request
 * takes every root from ViewTreeBuilder.snapshotNodes(). A view request looks up the cached object
 * by request id and collects the children of that view's node; a WebView carrying
 * PlaceholderAccessor.uuid2 goes through collectWebViewNodes instead. NodeXmlWriter turns the list
 * into a string, which is stored in result before the waiter is released, so getResult sees the
 * finished text.
 */
package com.web.automation;

import android.view.View;
import android.webkit.WebView;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.UUID;

public class AccessibilityTreeCommand extends Task {

  protected static final String ADDED_KEY = "added";

  protected static final String REMOVED_KEY = "removed";

  protected static final String NODE_KEY = "node";

  protected static final String CHILD_KEY = "child";

  protected static final String ID_KEY = "id";

  protected static final String INDEXES_KEY = "indexes";

  protected static final String INDEX_KEY = "index";

  @Override
  protected void execute() {
    ArrayList<ElementNode> nodes = new ArrayList<ElementNode>();
    if (arguments.type == NodeType.NT_PROCESS) {
      ElementNode[] roots = ViewTreeBuilder.snapshotNodes();
      for (int i = 0; i < roots.length; i += 1) {
        nodes.add(roots[i]);
      }
    } else if (arguments.type == NodeType.NT_VIEW) {
      // A missing id, or an object that is not a View, leaves the list empty; whatever the writer
      // produces for an empty list becomes the result.
      Object obj = CacheHolder.getObjectCache().getObject(arguments.requestId);
      if (obj instanceof WebView && hasAccessibilityUuid((WebView) obj)) {
        collectWebViewNodes((WebView) obj, nodes);
      } else if (obj instanceof View) {
        View v = (View) obj;
        ElementNode rootNode = ViewTreeBuilder.wrapNode(v);

        if (rootNode != null) {
          // The loop bound comes from getDepth() on the wrapped node, and each entry comes from
          // getChildAt3. Only the children are added, never the root itself.
          int childCount = rootNode.getDepth();
          for (int i = 0; i < childCount; i += 1) {
            ElementNode childNode = rootNode.getChildAt3(i);
            nodes.add(childNode);
          }
        }
      }
    }

    result = serializeTree(nodes);
    waiter.release();
  }

  /**
   * Stops at the first id the event dispatcher holds for this WebView that equals
   * PlaceholderAccessor.uuid2.
   */
  private boolean hasAccessibilityUuid(WebView object) {
    boolean hasAccessibilityUuid = false;
    for (UUID u : ViewInspector2.getEventDispatcher().getViewIds(object)) {
      if (PlaceholderAccessor.uuid2.equals(u)) {
        hasAccessibilityUuid = true;
        break;
      }
    }
    return hasAccessibilityUuid;
  }

  protected String serializeTree(ArrayList<ElementNode> nodes) {
    NodeXmlWriter nodeXmlWriter = new NodeXmlWriter();
    StringWriter stringWriter = new StringWriter();
    String tree = "";

    try {
      nodeXmlWriter.writeChildren(nodes, stringWriter);
      tree = stringWriter.toString();
    } catch (Exception e) {
      e.printStackTrace();
    }

    return tree;
  }

  @Override
  protected String getResult() {
    return result;
  }

  protected void collectWebViewNodes(WebView view, ArrayList<ElementNode> nodes) {
    ElementNode rootNode = ViewTreeBuilder.findNodeForView(view);

    int childCount = rootNode.getDepth();
    for (int i = 0; i < childCount; i += 1) {
      ElementNode node = rootNode.getChildAt3(i);
      nodes.add(node);
    }
  }

  private String result = "";

}
