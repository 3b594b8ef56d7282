/*
 * Reads a named property from a page or from one of its elements and returns it with a type name
 * the client can decode. execute picks the branch from controller.isPage(tabIndex). Strings are
 * sent as char arrays, other values under the name resolvePrimitiveName gives, and null as an
 * Object. For elements, an optional child id supplies a root element passed to the property
 * lookup.
 */
package com.web.automation;

import android.webkit.WebView;

import java.util.concurrent.TimeoutException;

public class EvaluateValue extends WebCommand {
    /**
     * Checks for the exact String class before using the resolved name, so a String goes out as
     * char[] while any other value goes under its resolved type name.
     */
    protected void evaluateOnPage(DebugController controller, int tabIndex) {
        CommandArgs args = getArgs();
        WebViewInfo pageInfo = controller.getPageInfo();
        Object result = PropertyLookup.readPageProperty((String) args.argTypes.get(0), pageInfo);
        if (result != null) {
            String valueClass = PrimitiveTypeNames.resolvePrimitiveName(result.getClass().getName());
            if (result.getClass().equals(String.class)) {
                response.addResult(((String) result).toCharArray(), char[].class.getName());
            } else {
                response.addResult(result, valueClass);
            }
        } else {
            response.addResult(result, Object.class.getName());
        }
    }

    /**
     * An unsupported property leaves the result null, so it is reported as a null Object rather
     * than as an error. Unlike evaluateOnPage, String is detected here by comparing the resolved
     * name.
     */
    private void evaluateOnNode(Element element, Element root) {
        Object result = null;
        try {
            result = ViewInspector2.getEventLog().resolveProperty(element, (String) getArgs().argTypes.get(0), root);
        } catch (UnsupportedPropertyException ex) {
        }

        String valueClass;
        if (result != null) {
            valueClass = PrimitiveTypeNames.resolvePrimitiveName(result.getClass().getName());
            if (valueClass.equals(String.class.getName())) {
                result = result.toString().toCharArray();
                valueClass = char[].class.getName();
            }
        } else {
            valueClass = Object.class.getName();
        }
        response.addResult(result, valueClass);
    }

    @Override
    protected void execute() {
        CommandArgs arguments = getArgs();
        int pageId = arguments.getElementId();

        Object obj = CacheHolder.getObjectCache().getObject(pageId);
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
                int tabIndex = arguments.getTabIndex();
                boolean page = controller.isPage(tabIndex);
                if (page) {
                    evaluateOnPage(controller, tabIndex);
                } else {
                    int nodeId = arguments.getChildId();
                    Element element = null;
                    Element root = null;

                    try {
                        element = controller.findElement(tabIndex);
                        // A root is looked up only for a positive child id that is not itself a
                        // page, so the default of -1 leaves root null.
                        if (nodeId > 0 && !controller.isPage(nodeId)) {
                            root = controller.findElement(nodeId);
                        }
                    } catch (TimeoutException e) {
                    }

                    // A timeout also leaves element null and ends here.
                    if (element == null) {
                        reportException();
                        waiter.signal();
                        return;
                    }
                    evaluateOnNode(element, root);
                }
                // One signal covers both branches once their result has been added.
                waiter.signal();
            }
        }
    }
}
