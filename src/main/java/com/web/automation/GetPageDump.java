/*
 * Serializes element nodes into XML text with NodeXmlWriter and keeps it in a field that getResult
 * returns instead of response entries. For a page request the list is the cached target node, if
 * any, followed by records for all page elements. For a web control it is the records collected
 * for the element at the tab index. A failure to collect page records keeps just the node, and a
 * writer failure gives an empty string.
 */
package com.web.automation;

import android.webkit.WebView;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.concurrent.TimeoutException;

public class GetPageDump extends WebCommand {
    /**
     * Filled by execute before signalling and returned by getResult; it stays null when the
     * WebView or controller checks fail.
     */
    private String result;

    @Override
    protected void execute() {
        CommandArgs args = getArgs();
        int objectId = args.getElementId();
        Object obj = CacheHolder.getObjectCache().getObject(objectId);
        if (!(obj instanceof WebView)) {
            reportException();
            waiter.signal();
        } else {
            WebView webView = (WebView) obj;
            DebugController controller = DebugController.forWebView(webView);
            if (controller == null) {
                reportException();
                waiter.signal();
            } else {
                int tabIndex = args.getTabIndex();
                // Starts empty so a timeout or another node type produces an empty dump rather
                // than a null array.
                ElementNode[] records = new ElementNode[0];

                try {
                    if (this.arguments.type == NodeType.NT_PAGE) {
                        ElementNode node = ViewInspector2.getNodeCacheView().getTarget();
                        if (node != null) {
                            records = new ElementNode[] { node };
                        }

                        // Append the records of all page elements after the node's own
                        ElementNode[] nodeRecords = records;
                        try {
                            ElementNode[] pageRecords = ElementLocator.collectRecords(controller.getElements());
                            // Example: 1 node record and 5 page records give an array of 6 with
                            // the node at index 0.
                            int n = pageRecords.length + nodeRecords.length;
                            records = new ElementNode[n];
                            System.arraycopy(nodeRecords, 0, records, 0, nodeRecords.length);
                            System.arraycopy(pageRecords, 0, records, nodeRecords.length, pageRecords.length);
                        } catch (Exception e) {
                            records = nodeRecords;
                        }
                    } else if (this.arguments.type == NodeType.NT_WEBCTRL) {
                        Element element = controller.findElement(tabIndex);
                        if (element != null) {
                            records = ElementLocator.collectFor(element);
                        }
                    }
                } catch (TimeoutException e) {
                }

                // writeChildren is handed a list, so the records are copied into one in order.
                ArrayList<ElementNode> execLocs = new ArrayList();
                for (int i = 0; i < records.length; i++)
                    execLocs.add(records[i]);

                StringWriter sw = new StringWriter();
                NodeXmlWriter writer = new NodeXmlWriter();
                try {
                    writer.writeChildren(execLocs, sw);
                    result = sw.toString();
                } catch (Throwable ex) {
                    result = "";
                    ex.printStackTrace();
                } finally {
                    // In finally so the waiter is released even when writing fails.
                    waiter.signal();
                }
            }
        }
    }

    @Override
    protected String getResult() {
        return result;
    }
}
