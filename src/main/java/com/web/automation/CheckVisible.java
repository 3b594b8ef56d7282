/*
 * Reports whether the target at the tab index is visible. A whole page counts as visible at once;
 * otherwise the element is found and clickAndWait at the given coordinates decides. A missing
 * element or a timeout gives false.
 */
package com.web.automation;

import android.webkit.WebView;

import java.util.concurrent.TimeoutException;

public class CheckVisible extends WebCommand {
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
                // The page path returns true without parsing the coordinate arguments.
                if (controller.isPage(tabIndex)) {
                    response.addResult(Boolean.valueOf(true), Boolean.TYPE.getName());
                    waiter.signal();
                } else {
                    boolean result = false;
                    try {
                        int x = Integer.parseInt((String) args.argTypes.get(0));
                        int y = Integer.parseInt((String) args.argTypes.get(1));
                        
                        Element element = controller.findElement(tabIndex);
                        // The boolean from clickAndWait is the answer; a null element gives false.
                        result = (element != null) ? element.clickAndWait(x, y) : false;
                    } catch (TimeoutException e) {
                    }
                    response.addResult(Boolean.valueOf(result), Boolean.TYPE.getName());
                    waiter.signal();
                }
            }
        }
    }
}
