/*
 * Returns the rectangle of the element at the tab index as Rect.flattenToString text. Image map
 * areas get their bounds from ImageMapAreaBounds using the element at the child id; other elements
 * use their own rect. A missing element, a null rect or a timeout produces an all-zero rectangle
 * instead of an error.
 */
package com.web.automation;

import android.graphics.Rect;
import android.webkit.WebView;

import java.util.concurrent.TimeoutException;

public class GetBounds extends WebCommand {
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
                Rect boundsTemp = null;
                int tabIndex = args.getTabIndex();
                try {
                    Element where = controller.findElement(tabIndex);
                    if (where != null) {
                        // 29: tag code of an image map area
                        if (where.getTagCode() == HtmlTagCodes.TAG_AREA) {
                            // The child id is resolved to a second element, which is passed with
                            // the area to ImageMapAreaBounds.
                            boundsTemp = ImageMapAreaBounds.getAreaBounds(where, controller.findElement(args.getChildId()));
                        } else {
                            boundsTemp = where.getRect();
                        }
                    }
                    if (boundsTemp == null) {
                        boundsTemp = new Rect(0, 0, 0, 0);
                    }
                } catch (TimeoutException e) {
                    boundsTemp = new Rect(0, 0, 0, 0);
                    e.printStackTrace();
                }

                // flattenToString yields "left top right bottom", e.g. "0 0 0 0" for the fallback.
                String boundsString = boundsTemp.flattenToString();
                response.addResult(boundsString.toCharArray(), char[].class.getName());
                waiter.signal();
            }
        }
    }
}
