/*
 * Runs an XPath or CSS query through the WebView's debug controller and keeps the returned text in
 * a field served by getResult. The first decoded argument picks the mode and the second is the
 * query. A ScriptException appends "syntax_error?" to the result. Other failures report an
 * exception and leave whatever text had been built.
 */
package com.web.automation;

import android.webkit.WebView;

import java.util.concurrent.TimeoutException;

public class QueryElements extends WebCommand {
    protected final String XPATH_MODE = "xpath";
    protected final String CSS_MODE = "css";
    protected final String OK_STATUS = "ok";
    protected final String SYNTAX_ERROR_STATUS = "syntax_error";
    private String result;

    @Override
    protected void execute() {
        CommandArgs args = getArgs();
        StringBuilder res = new StringBuilder();
        // The outer finally stores the result and signals on every path, including the early
        // returns below, so those returns need no signal of their own.
        try {
            int objectId = args.getElementId();

            Object obj = CacheHolder.getObjectCache().getObject(objectId);
            if (!(obj instanceof WebView)) {
                reportException();
                return;
            }

            WebView webView = (WebView) obj;
            DebugController debugCtrl = DebugController.forWebView(webView);
            if (debugCtrl == null) {
                reportException();
                return;
            }
            args.decodeArgs();
            int tabIndex = args.getTabIndex();
            // Mode and query are read by position from the decoded arguments.
            String mode = (String) args.args[0];
            String query = (String) args.args[1];
            
            if (XPATH_MODE.equals(mode)) {
                try {
                    String uuids = debugCtrl.findByXPath(query, tabIndex);
                    res.append(uuids);
                } catch (TimeoutException e) {
                    reportException();
                    return;
                }
            } else if (CSS_MODE.equals(mode)) {
                try {
                    String uuids = debugCtrl.findByCss(query, tabIndex);
                    res.append(uuids);
                } catch (TimeoutException e) {
                    reportException();
                    return;
                }
            } else {
                // An unknown mode reports an exception and leaves the result empty.
                reportException();
            }
        } catch (ScriptException ex) {
            res = res.append(SYNTAX_ERROR_STATUS);
            res = res.append ( '?' );
        } finally {
            result = res.toString();
            waiter.signal();
        }
    }

    @Override
    protected String getResult() {
        return result;
    }
}
