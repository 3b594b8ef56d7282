/*
 * Checks whether a named member of the page's debug controller, called with one parameter string,
 * matches an expected value string. The target is a WebView found in the object cache by element
 * id. A match is returned as a boolean result, a mismatch as MemberNotFound and a timeout as a
 * generic Exception error; a missing WebView or controller is reported as an exception.
 */
package com.web.automation;

import android.webkit.WebView;

import java.util.concurrent.TimeoutException;

public class AssertMemberMatch extends WebCommand {
    @Override
    protected void execute(){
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
                // The three arguments are read by position: parameter string, member name,
                // expected value. Each string is wrapped in a one-element array for checkMember.
                String params = (String) args.argTypes.get(0);
                String memberName = (String) args.argTypes.get(1);
                String expectedValue = (String) args.argTypes.get(2);

                try {
                    boolean res = controller.checkMember(memberName, tabIndex, new String[] {params}, new String[] {expectedValue});
                    if (!res) {
                        response.setError(ErrorCode.MemberNotFound, "");
                    } else {
                        response.addResult(res, Boolean.TYPE.getName());
                    }
                } catch (TimeoutException e) {
                    response.setError(ErrorCode.Exception, "");
                } finally {
                    // Signalling in finally releases the waiter whether the check matched, failed
                    // or timed out.
                    waiter.signal();
                }
            }
        }
    }
}
