/*
 * Runs JavaScript in a WebView by loading it as a javascript: URL on the view's thread, then
 * blocks the caller until the wrapper's alert reaches handleMessage. The single alert answer alone
 * releases the waiter; there is no second callback. Calls are serialized, answerKey is replaced on
 * each call, and answers carrying another key are rejected.
 */
package com.web.automation;

import android.webkit.WebView;

import java.util.concurrent.TimeoutException;

public class ClassicScriptInvoker extends CallbackSupport implements ScriptMessageHandler, ScriptInvoker {

	
	public ClassicScriptInvoker(WebView webView)
	{
		this.resultWaiter = new ScriptResultWaiter();
		this.webView = webView;
	}
	
	String answerKey;
	WebView webView;
	private ScriptResultWaiter resultWaiter;
	
	/**
     * Выполнить произвольный скрипт
     * @param script текст скрипта без метки "javascript:". Типовой формат скрипта: <code>"function() {...}"</code>
     * @throws TimeoutException истекло время ожидания ответа от браузера
     */
	@Override
	synchronized public String executeScript(String script, boolean logErrors) throws TimeoutException 
	{
		checkNotUiThread();
		
		// Скрипт не выполняется, пока в кэше есть необработанное значение
		if (ViewInspector2.getNodeCacheView().getTarget() != null) 
		{
			// Refused at once, without logging, using the same exception as a real timeout.
			throw new TimeoutException();
		}
		
		this.answerKey = this.nextId();
		this.resultWaiter.reset();
		
		this.webView.post(new ClassicLoadUrlTask(this, script));
		// Timeouts on this path are logged only at debug level.
		if(!resultWaiter.await(5000L))
		{
			if(logErrors)
			{
				TraceLog.debug("ClassicScriptInvoker", "Timeout while running JavaScript code.");	
			}
			throw new TimeoutException();
		}
		else
		{
			if(logErrors && resultWaiter.getResult() != null)
			{
				if(resultWaiter.getResult().startsWith("exception:"))
				{
					TraceLog.errorFormat("ClassicScriptInvoker", "Exception while running JavaScript code: %s.", resultWaiter.getResult().replaceFirst("exception:", ""));
				}
				
				if(resultWaiter.getResult().startsWith("interrupted:"))
				{
					TraceLog.error("ClassicScriptInvoker", "JavaScript code execution was interrupted by page loading.");
				}
			}
			
			return resultWaiter.getResult();
		}
	}

	@Override
    public synchronized String callFunction(String functionName, Object... arguments) throws TimeoutException {
    	StringBuilder scriptBuilder = new StringBuilder();
    	scriptBuilder.append("function(){ return ");
    	scriptBuilder.append(functionName);
    	scriptBuilder.append("(");
    	int len = arguments.length;
    	for(int i = 0; i < len; i++)
    	{
    		// Each argument is inserted as JavaScript source, so a string argument must already
    		// carry its quotes; a null argument throws NullPointerException.
    		scriptBuilder.append(arguments[i].toString());
    		if(i != len - 1)
    		{
    			scriptBuilder.append(",");
    		}
    	}
    	scriptBuilder.append(");}");
    	String script = scriptBuilder.toString();
    	String result = executeScript(script, true);	
    	return result;
    }
		
	@Override
	public boolean handleMessage(Object message) {
		return handleAnswer((String) message);
	}
	
	public boolean handleAnswer(String message)
	{
		boolean result;
		if(!isCallbackName(message))
		{
			result = false;
		}
		else
		{
			result = true;
			message = message.replaceFirst("TCCallback:", "");
			if(!message.startsWith(this.answerKey))
			{
				TraceLog.debug("ClassicScriptInvoker", "Invalid answer key.");		
			}
			else
			{
				message = message.replaceFirst(this.answerKey, "");
				// The answer releases the waiter directly, since no evaluateJavascript callback
				// has to be awaited.
				this.resultWaiter.setResult(message);
			}
		}
		
		return result;
	}
}
