/*
 * Returns the UUIDs the event log holds for the element at the tab index, one char-array result
 * each. When there are none, a single boolean true is added instead. A missing WebView, controller
 * or element is reported as an exception.
 */
package com.web.automation;

import android.webkit.WebView;

import java.util.UUID;
import java.util.concurrent.TimeoutException;

public class GetUuids extends WebCommand {
    @Override
    protected void execute() {
        CommandArgs args = getArgs();
        int objectId = args.getElementId();
        Object object = CacheHolder.getObjectCache().getObject(objectId);

        if (!(object instanceof WebView)) {
            reportException();
            waiter.signal();
            return;
        }
        WebView webView = (WebView) object;
        DebugController ctrl = DebugController.forWebView(webView);
        if (ctrl == null) {
            reportException();
            waiter.signal();
            return;
        }

        int tabIndex = args.getTabIndex();
        Element element = null;
        try {
            element = ctrl.findElement(tabIndex);
        } catch (TimeoutException e) {
            // A timeout is printed and leaves element null, so it ends in the error report below.
            e.printStackTrace();
        }
        if (element == null) {
            reportException();
            waiter.signal();
            return;
        }

        UUID[] uuids = ViewInspector2.getEventLog().findIds(element);
        for (int i = 0, n = uuids.length; i < n; ++i) {
            response.addResult(uuids[i].toString().toCharArray(), char[].class.getName());
        }
        if (uuids.length == 0) {
            response.addResult(Boolean.valueOf(true), boolean.class.getName());
        }

        waiter.signal();
    }
}
