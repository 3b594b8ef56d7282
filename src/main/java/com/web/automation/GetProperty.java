/*
 * Answers named queries about a page or element node. The node is a PageElement built from the
 * page info and the WebView's view node for a page, or the ElementNode found for an element. The
 * first argument selects the query: "All" gives the node id followed by the strings from
 * getChildren, "DefaultName" the node id, "DefaultProperty" the entry at an index, and
 * "DefaultPropertiesCount" how many entries there are. Unknown queries and every lookup failure go
 * through fail.
 */
package com.web.automation;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.concurrent.TimeoutException;

public class GetProperty extends WebCommand {
    private static final String ALL_KEY = "All";
    private static final String DEFAULT_NAME_KEY = "DefaultName";
    private static final String DEFAULT_PROPERTY_KEY = "DefaultProperty";
    private static final String DEFAULT_PROPERTIES_COUNT_KEY = "DefaultPropertiesCount";

    /**
     * Reports an error and releases the waiter; each caller returns or falls through to the end
     * right after, so nothing else is added.
     */
    void fail() {
        reportException();
        waiter.signal();
    }

    @Override
    protected void execute() {
        CommandArgs args = getArgs();
        int objectId = args.getElementId();
        Object obj = CacheHolder.getObjectCache().getObject(objectId);
        if (!(obj instanceof WebView)) {
            fail();
        } else {
            WebView webView = (WebView) obj;
            DebugController controller = DebugController.forWebView(webView);
            if (controller == null) {
                fail();
            } else {
                // Decoding fills args.args, whose length is checked below, while the query strings
                // themselves are read from argTypes.
                args.decodeArgs();
                int tabIndex = args.getTabIndex();

                ElementNode node;
                if (controller.isPage(tabIndex)) {
                    // The page itself is queried, not one of its elements
                    WebViewInfo info = controller.getPageInfo();
                    if (info == null) {
                        fail();
                        return;
                    }
                    ElementNode vnode = ViewTreeBuilder.findNodeForView(webView);

                    node = new PageElement(info, vnode);
                } else {
                    Element element = null;
                    try {
                        element = controller.findElement(tabIndex);
                    } catch (TimeoutException e) {
                    }

                    if (element == null) {
                        fail();
                        return;
                    }
                    node = ElementLocator.findElementFor(element);
                }

                if (node == null || args.args.length < 1) {
                    fail();
                    return;
                }

                String query = (String) args.argTypes.get(0);

                if (query.equals(ALL_KEY)) {
                    String name = NodeUtils.buildNodeId(node);
                    ArrayList<String> proprs = node.getChildren();
                    StringBuilder sb = new StringBuilder();
                    // Example: node id "btn1" with children "text" and "enabled" gives "btn1 text
                    // enabled".
                    sb.append(name);
                    for (int i = 0; i < proprs.size(); i++) {
                        sb.append(" ");
                        sb.append((String) proprs.get(i));
                    }
                    response.addResult(sb.toString().toCharArray(), char[].class.getName());
                    waiter.signal();
                } else if (query.equals(DEFAULT_NAME_KEY)) {
                    String defaultName = NodeUtils.buildNodeId(node);
                    response.addResult(defaultName.toCharArray(), char[].class.getName());
                    waiter.signal();
                } else if (query.equals(DEFAULT_PROPERTY_KEY)) {
                    if (args.args.length > 1) {
                        try {
                            // The index is the second argument; a non-numeric or out-of-range
                            // value is caught and, like a null entry, ends in fail.
                            int index = Integer.parseInt((String) args.argTypes.get(1));
                            ArrayList<String> properties = node.getChildren();
                            String result = null;
                            if ((result = (String) properties.get(index)) != null) {
                                response.addResult(result.toCharArray(), char[].class.getName());
                                waiter.signal();
                                return;
                            }
                        } catch (NumberFormatException | IndexOutOfBoundsException nfe) {
                        }
                    }
                    fail();
                } else if (query.equals(DEFAULT_PROPERTIES_COUNT_KEY)) {
                    ArrayList<String> properties = node.getChildren();
                    // The count is sent as an int.
                    response.addResult(Integer.valueOf(properties.size()), Integer.TYPE.getName());
                    waiter.signal();
                } else {
                    fail();
                }
            }
        }
    }
}
