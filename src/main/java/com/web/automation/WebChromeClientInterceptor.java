/*
 * Routes WebView JavaScript dialogs into the automation layer and delegates every other callback
 * to an optional wrapped WebChromeClient. An alert goes first to the script answer handler, then
 * to the JSEvent decoder; only an unclaimed alert reaches the node cache and the wrapped client. A
 * claimed alert is cancelled so no dialog appears. Confirm and prompt dialogs are reported to the
 * node cache, and progress updates to the session, before delegation. Without a wrapped client,
 * methods with results return false or null, leaving WebView's defaults in place.
 */
package com.web.automation;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

// Перехватчик WebChromeClient: сообщения alert передаются обработчику ответов скриптов
// и слушателю событий, остальные вызовы перенаправляются цепочечному клиенту.
public class WebChromeClientInterceptor extends WebChromeClient 
{
	public WebChromeClientInterceptor(DebugController session, ScriptMessageHandler interceptor, WebChromeClient chainedClient, ScriptEventListener eventListener)
	{
		this.interceptor = interceptor;
		this.chainedClient = chainedClient;
		this.eventListener = eventListener;
		this.session = session;
	}
	
	/**
	 * Consulted first for each alert; when null, onJsAlert does nothing and returns false.
	 */
	private ScriptMessageHandler interceptor;
	/**
	 * Optional target of every delegated callback; may be null.
	 */
	private WebChromeClient chainedClient;
	private ScriptEventListener eventListener;
	/**
	 * Used for event parsing and node cache updates, and notified of page progress;
	 * onProgressChanged needs it non-null.
	 */
	private DebugController session;
	
	/**
	 * Claims alerts prefixed "JSEvent:" and parses the rest as JSON into a ScriptEvent. The
	 * listener's return value is not consulted, and the listener receives null when parsing fails.
	 */
	private boolean tryHandleEvent(String message) {
		boolean result;
		if(message != null 
				&& message.startsWith("JSEvent:")){
			TraceLog.debug("WebChromeClientInterceptor", message);
        	ScriptEvent event = ScriptEvent.parse(session, message.replaceFirst("JSEvent:", ""));
        	this.eventListener.onEvent(event);
        	result = true;
        }
		else{
			result = false;
		}
		return result;
	}

	/**
	 * Deprecated overrides like this one only delegate; with no wrapped client they return null or
	 * do nothing.
	 */
	@SuppressWarnings("deprecation")
	public Bitmap getDefaultVideoPoster() {
		return this.chainedClient != null ? chainedClient.getDefaultVideoPoster() : null;
	}
	@SuppressWarnings("deprecation")
	public View getVideoLoadingProgressView() {
		return this.chainedClient != null ? chainedClient.getVideoLoadingProgressView() : null;
	}
	@SuppressWarnings("deprecation")
	public void getVisitedHistory(ValueCallback<String[]> callback) {
		if(this.chainedClient != null) this.chainedClient.getVisitedHistory(callback);		
	}
	public void onCloseWindow(WebView window) {
		if(this.chainedClient != null) this.chainedClient.onCloseWindow(window);		
	}
	public void onConsoleMessage(String message, int lineNumber, String sourceID) {
		if(this.chainedClient != null) this.chainedClient.onConsoleMessage(message, lineNumber, sourceID);		
	}
	/**
	 * Returning false tells WebView the console message was not handled.
	 */
	public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
		return this.chainedClient != null ? this.chainedClient.onConsoleMessage(consoleMessage) : false;
	}
	/**
	 * Returning false means no new window is created for the request.
	 */
	public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
		return this.chainedClient != null ? this.chainedClient.onCreateWindow(view, isDialog, isUserGesture, resultMsg) : false;
	}
	@SuppressWarnings("deprecation")
	public void onExceededDatabaseQuota(String url, String databaseIdentifier,	long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
		if(this.chainedClient != null) 
			this.chainedClient.onExceededDatabaseQuota(url, databaseIdentifier, currentQuota, estimatedSize, totalUsedQuota, quotaUpdater);		
	}
	public void onGeolocationPermissionsHidePrompt() {
		if(this.chainedClient != null) this.chainedClient.onGeolocationPermissionsHidePrompt();		
	}
	public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
		if(this.chainedClient != null) this.chainedClient.onGeolocationPermissionsShowPrompt(origin, callback);		
	}
	public void onHideCustomView() {
		if(this.chainedClient != null) this.chainedClient.onHideCustomView();		
	}
	/**
	 * Returns true when the alert was consumed or the wrapped client handled it; false lets
	 * WebView show its own dialog.
	 */
	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		boolean handled = false;
		
		if(interceptor!= null)
		{
			if(interceptor.handleMessage(message))
			{
				// cancel() ends the page's alert() call without a dialog, so the wrapped script
				// goes on to its return.
				result.cancel();
				handled = true;
			}
			else
			{
				if(tryHandleEvent(message))
	        	{
	        		result.cancel();
	        		handled = true;
	        	}else
	        	{
	        		TraceLog.debugFormat("WebChromeClientInterceptor", "Alert message: %s.", message);
	        		// Unclaimed alert text is recorded in the node cache with the page URL before
	        		// the wrapped client sees it.
	        		ViewInspector2.getNodeCache().onNavigate(session, url, message);
	        		if(this.chainedClient != null){
	        			handled = this.chainedClient.onJsAlert(view, url, message, result);
	        		}
	        	}
			}
		}

		return handled;
	}
	public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
		return this.chainedClient != null ? this.chainedClient.onJsBeforeUnload(view, url, message, result) : false;
	}
	public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
		// Confirm text goes to the node cache as a title change; the dialog itself is left to the
		// wrapped client or WebView.
		ViewInspector2.getNodeCache().onTitleChanged(session, url, message);
		return this.chainedClient != null ? this.chainedClient.onJsConfirm(view, url, message, result) : false;
	}
	public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
		// The prompt message and its default value are reported to the node cache, then the prompt
		// is delegated.
		ViewInspector2.getNodeCache().onNavigateWithTitle(session, url, message, defaultValue);
		return this.chainedClient != null ? this.chainedClient.onJsPrompt(view, url, message, defaultValue, result) : false;
	}
	public boolean onJsTimeout() {
		return this.chainedClient != null ? this.chainedClient.onJsTimeout(): false;
	}
	public void onProgressChanged(WebView view, int newProgress) 
	{
		// The session sees the progress value before the wrapped client.
		this.session.onPageProgress(view, newProgress);
		if(this.chainedClient != null) this.chainedClient.onProgressChanged(view, newProgress);
	}
	@SuppressWarnings("deprecation")
	public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
		if(this.chainedClient != null) this.chainedClient.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);		
	}
	public void onReceivedIcon(WebView view, Bitmap icon) {
		if(this.chainedClient != null) this.chainedClient.onReceivedIcon(view, icon);		
	}
	public void onReceivedTitle(WebView view, String title){
		if(this.chainedClient != null) this.chainedClient.onReceivedTitle(view, title);
	}
	public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed){
		if(this.chainedClient != null) this.chainedClient.onReceivedTouchIconUrl(view, url, precomposed);
	}
	public void onRequestFocus(WebView view){
		if(this.chainedClient != null) this.chainedClient.onRequestFocus(view);
	}
	public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback){
		if(this.chainedClient != null) this.chainedClient.onShowCustomView(view, requestedOrientation, callback);
	}
	public void onShowCustomView(View view, CustomViewCallback callback){
		if(this.chainedClient != null) this.chainedClient.onShowCustomView(view, callback);
	}
}
