/*
 * Runs JavaScript in a WebView through evaluateJavascript, which is found by reflection, and
 * blocks the caller until the page answers. executeScript clears per-call state and posts a
 * ChromiumEvaluateTask. The wrapped script reports its value through an alert that the chrome
 * client hands to handleMessage. evaluateJavascript's own callback arrives separately at
 * onReceiveValue. The waiter is released only after both have arrived, in either order; answerKey,
 * result and receivedValue are per-call state shared by these paths.
 */
package com.web.automation;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.io.InvalidObjectException;
import java.lang.reflect.Method;
import java.util.concurrent.TimeoutException;

public class ChromiumScriptInvoker extends CallbackSupport implements ValueCallback, ScriptMessageHandler, ScriptInvoker {
	
	/**
	 * Rejects construction when the static lookup found no evaluateJavascript, so a constructed
	 * invoker can always call evaluateMethod.
	 */
	public ChromiumScriptInvoker(WebView view) throws InvalidObjectException
	{
		if(evaluateMethod == null)
		{
			throw new InvalidObjectException("Cannot find evaluateJavascript method.");
		}
		
		this.resultWaiter = new ScriptResultWaiter();
		this.webView = view;
	}
	
	String answerKey;
	WebView webView;
	private String result;
	private String receivedValue;
	private ScriptResultWaiter resultWaiter;

	static Method evaluateMethod;
	
	/**
	 * Resolved once per class load; a WebView class without the method throws
	 * NoSuchMethodException, leaving null for the constructor to reject.
	 */
	static
	{
		try 
		{	
			evaluateMethod = WebView.class.getDeclaredMethod("evaluateJavascript", String.class, ValueCallback.class);
		} 
		catch (NoSuchMethodException e) 
		{
			evaluateMethod = null;
		}
	}
	
	@Override
	public synchronized String executeScript(String script, boolean logErrors) throws TimeoutException 
	{
		checkNotUiThread();
		this.answerKey = this.nextId();
		// Clearing result and receivedValue before posting makes the two-part handshake start
		// empty for this call.
		this.resultWaiter.reset();
		this.receivedValue = null;
		this.result = null;
		this.webView.post(new ChromiumEvaluateTask(this, script));
		// await returns false on timeout or interruption, and both surface as TimeoutException.
		if(!resultWaiter.await(5000L))
		{
			if(logErrors)
			{
				TraceLog.error("ChromiumScriptInvoker", "Timeout while running JavaScript code.");
			}
			throw new TimeoutException();
		}
		else
		{				
			// A result starting "exception:" comes from the wrapper's catch block; the prefixes
			// only change logging, and the raw string is still returned.
			if(logErrors && resultWaiter.getResult() != null)
			{
				if(resultWaiter.getResult().startsWith("exception:"))
				{
					TraceLog.errorFormat("ChromiumScriptInvoker", "Exception while running JavaScript code: %s.", resultWaiter.getResult().replaceFirst("exception:", ""));
				}
				
				if(resultWaiter.getResult().startsWith("interrupted:"))
				{
					TraceLog.error("ChromiumScriptInvoker", "JavaScript code execution was interrupted by page loading.");
				}
			}
			
			return resultWaiter.getResult();
		}
	}
	
	

	/**
	 * Builds "function(){ return name(a,b);}" from toString of each argument, e.g. ("sum", 1, 2)
	 * gives "function(){ return sum(1,2);}" and no arguments gives "function(){ return sum();}".
	 */
	@Override
    public synchronized String callFunction(String functionName, Object... arguments) throws TimeoutException {
    	StringBuilder scriptBuilder = new StringBuilder();
    	scriptBuilder.append("function(){ return ");
    	scriptBuilder.append(functionName);
    	scriptBuilder.append("(");
    	int len = arguments.length;
    	for(int i = 0; i < len; i++)
    	{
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

	/**
	 * Second half of the handshake: if the alert answer is already stored, release the waiter now,
	 * otherwise handleAnswer releases it when the answer arrives.
	 */
	public void setReceivedValue(String value) 
	{
		this.receivedValue = value;
		if(this.result != null)
		{
			this.resultWaiter.setResult(this.result);
		}
	}
	
	public boolean handleAnswer(String message)
	{
		boolean result;
		// Returns false for messages isCallbackName rejects, so the chrome client can try its
		// other handlers.
		if(!isCallbackName(message))
		{
			result = false;
		}
		else
		{
			result = true;
			// For "TCCallback:" + key + "42", stripping the prefix and then the key leaves "42"; a
			// caught error leaves "exception:" plus the stack.
			message = message.replaceFirst("TCCallback:", "");
			// An answer whose key differs from the current call's is logged and dropped, yet still
			// returns true so the alert is consumed.
			if(!message.startsWith(this.answerKey))
			{
				TraceLog.error("ChromiumScriptInvoker", "Invalid answer key.");			
			}
			else
			{
				message = message.replaceFirst(this.answerKey, "");
				this.result = message;
				// Released only if evaluateJavascript's callback has already fired; otherwise
				// setReceivedValue releases it.
				if(this.receivedValue != null)
				{
					this.resultWaiter.setResult(this.result);
				}
			}
		}
		
		return result;
	}
	
	@Override
	public void onReceiveValue(Object value) {
		setReceivedValue((String) value);
		
	}
}
