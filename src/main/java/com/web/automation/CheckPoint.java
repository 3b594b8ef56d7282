/*
 * Finds the element at the tab index of a cached WebView and reports whether clickAt succeeded at
 * the x and y given as the first two string arguments. A missing element or a timeout gives false
 * rather than an error.
 */
package com.web.automation;

import android.webkit.WebView;

import java.util.concurrent.TimeoutException;

public class CheckPoint extends WebCommand {
    @Override
    protected void execute() {
        CommandArgs args = getArgs();

        int pageId = args.getElementId();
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
                int tabIndex = args.getTabIndex();

                boolean result = false;
                try {
                    // Coordinates arrive as strings; a non-numeric value throws
                    // NumberFormatException, which leaves this method after finally has still sent
                    // false and signalled.
                    int x = Integer.parseInt((String) args.argTypes.get(0));
                    int y = Integer.parseInt((String) args.argTypes.get(1));
                    Element element = controller.findElement(tabIndex);
                    result = element != null && element.clickAt(x, y);

                } catch (TimeoutException e) {
                } finally {
                    // In finally so a result and a signal go out even after a timeout.
                    response.addResult(result, Boolean.TYPE.getName());
                    waiter.signal();
                }
            }
        }
    }
}
