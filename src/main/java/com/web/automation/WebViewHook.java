/*
 * Hooks each WebView by posting a WebViewRunnable to the touch store. That runnable attaches the
 * shared WebViewEventHandler later, not during hook itself.
 */
package com.web.automation;

import android.view.View;
import android.webkit.WebView;

public class WebViewHook extends ViewHookBase
{
	WebViewEventHandler eventHandler = new WebViewEventHandler(this);

	@Override
	public boolean accepts(View view)
	{
		return view instanceof WebView;
	}

	@Override
	public void hook(View view)
	{
		Recorder.getTouchStore().post(new WebViewRunnable(this, (WebView) view));
	}
}
