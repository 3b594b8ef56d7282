package com.web.automation;

/**
 * Told by WebChromeClientInterceptor when a page opens a dialog: alert, prompt or confirm.
 */
public interface WebEventListener {
	void onNavigate(DebugController session, String url, String message);

	void onNavigateWithTitle(DebugController session, String url, String message, String defaultValue);

	void onTitleChanged(DebugController session, String url, String message);
}
