/*
 * A recorded wait step tied to a WebView. Its screen bounds are the WebView and its window bounds
 * are the content view. toStep makes one attempt to find the first HTML node under the WebView's
 * inspector node and caches it.
 */
package com.web.automation;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

public class WaitAction extends RecordedTarget {

    private ElementNode node = null;
    private WebViewInfo tab;
    boolean resolved = false;

    public WaitAction(WebViewInfo tab, String typeStr, Object[] val, boolean val2) {
        this.tab = tab;
        WebView webView = this.tab.getHook().getWebView();
        screenBounds = ViewBounds.getScreenBounds(webView);
        View rootView = webView.getRootView();
        // A single-child root is unwrapped to its child, as in RecordedWebAction.
        bounds = ViewBounds.getScreenBounds((rootView instanceof ViewGroup && ((ViewGroup)rootView).getChildCount() == 1)
                ? ((ViewGroup)rootView).getChildAt(0) : rootView);
        actionData = new ActionData(typeStr, val, val2);
        // Fixed at -1 rather than taken from the current event sequence.
        actionData.id = -1; // index not used
    }

    @Override
    public ElementNode toStep() {
        // resolved stops any retry, so a failed first lookup makes toStep return null from then
        // on.
        if (node == null && !resolved) {
            resolved = true;
            ElementNode n2 = ViewTreeBuilder.findNodeForView(tab.getHook().getWebView());
            // get the first html node from inspector
            if (n2 != null && n2.getDepth() == 1) {
                n2 = n2.getChildAt3(0); //first child
                node = n2;
                ViewInspector2.getSnapshot().searchNames(node);
            }
        }
        return node;
    }

    @Override
    public boolean isGone() {
        return false;
    }
}
