/*
 * Invokes a named member with one parameter string through the debug controller of a cached
 * WebView and returns the first returned string as a char array. A missing WebView or controller
 * is reported as an exception, and a timeout as a generic Exception error.
 */
package com.web.automation;

import android.webkit.WebView;

import java.util.concurrent.TimeoutException;

public class CallMethod extends WebCommand {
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
                String params = (String) args.argTypes.get(0);
                String memberName = (String) args.argTypes.get(1);

                try {
                    String[] res = controller.callMember(memberName, tabIndex, new String[] {params});
                    // Only the first element of the returned array is used, and null there is
                    // reported as MemberNotFound.
                    if (res[0] == null) {
                        response.setError(ErrorCode.MemberNotFound, "");
                    } else {
                        response.addResult(res[0].toCharArray(), char[].class.getName());
                    }
                } catch (TimeoutException e) {
                    response.setError(ErrorCode.Exception, "");
                } finally {
                    // In finally so the waiter is released on success, on a missing member and on
                    // timeout.
                    waiter.signal();
                }
            }
        }
    }
}
