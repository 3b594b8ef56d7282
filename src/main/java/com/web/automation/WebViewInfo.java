package com.web.automation;

/**
 * The page shown in an instrumented WebView. Url, title and load state are taken on the UI thread
 * as the page loads.
 */
public class WebViewInfo {
	private final DebugController hook;
	volatile String url;
	volatile String title;
	volatile boolean loaded;

	WebViewInfo(DebugController hook) {
		this.hook = hook;
	}

	public DebugController getHook() {
		return this.hook;
	}

	public String getUrl() {
		return this.url == null ? "" : this.url;
	}

	public String getTitle2() {
		return this.title == null ? "" : this.title;
	}

	public boolean isActive() {
		return this.loaded;
	}

	/**
	 * The page's node id.
	 */
	public int getState() {
		return DebugController.PAGE_ID;
	}
}
