/*
 * Attaches the hook's single WebViewEventHandler to the DebugController for one WebView. When no
 * controller exists for it, the view gets no listener.
 */
package com.web.automation;

import android.webkit.WebView;

class WebViewRunnable implements Runnable
{
	final WebViewHook owner;
	private WebView webView = null;

	public WebViewRunnable(WebViewHook owner, WebView webView)
	{
		this.owner = owner;
		this.webView = webView;
	}

	@Override
	public void run()
	{
		DebugController controller = DebugController.forWebView(this.webView);
		if (controller != null)
		{
			controller.addListener(this.owner.eventHandler);
		}
	}
}
