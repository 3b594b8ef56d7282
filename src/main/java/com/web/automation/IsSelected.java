/*
 * Reports the value of Element.isInteractable for the target at the tab index. For a page the
 * result is true as soon as any of its elements returns true, and false if none do or it has none.
 * For an element, a missing element is reported as an exception instead. A timeout still sends the
 * value collected so far.
 */
package com.web.automation;

import android.webkit.WebView;

import java.util.concurrent.TimeoutException;

public class IsSelected extends WebCommand {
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

                boolean isFocused = false;
                // Marks that the error path already signalled, so finally neither adds a result
                // nor signals a second time.
                boolean reported = false;
                try {
                    if (controller.isPage(tabIndex)) {
                        // For the page, true if any of its elements is
                        for (Element element : controller.getElements()) {
                            // Each element overwrites the flag until one is true and the loop
                            // breaks, so finishing the loop means every element returned false.
                            isFocused = element.isInteractable();
                            if (isFocused) {
                                break;
                            }
                        }
                    } else {
                        Element element = controller.findElement(tabIndex);
                        if (element != null) {
                            isFocused = element.isInteractable();
                        } else {
                            reportException();
                            waiter.signal();
                            reported = true;
                            return;
                        }
                    }
                } catch (TimeoutException e) {
                    e.printStackTrace();
                } finally {
                    if (!reported) {
                        response.addResult(isFocused, Boolean.TYPE.getName());
                        waiter.signal();
                    }
                }
            }
        }
    }
}
