/*
 * Wraps a function script so its value or error is reported by an alert tagged with the invoker's
 * answer key, then evaluates it on the WebView.
 */
package com.web.automation;

class ChromiumEvaluateTask implements Runnable
{
	ChromiumEvaluateTask(ChromiumScriptInvoker invoker, String script)
	{
		this.invoker = invoker;
		this.script = script;
	}
	
	ChromiumScriptInvoker invoker;
	String script;

	@Override
	public void run() {
		// The wrapper returns true so the evaluateJavascript callback gets a value; the script's
		// real result travels only in the alert.
		String scriptEnvelope = "(function() {" +
				"try{" +
					"var f=" + script + ";" +
					"var r = f()" +	
					"; " +  
					"alert('TCCallback:" + invoker.answerKey + "' + r);" +
					"return true;" +
				"} catch(e) {" +
					"alert('TCCallback:" + invoker.answerKey + "exception:' + e.stack);" +
					"return true;" +
				"}" +
			"})();";
		try
		{
			// The invoker itself is the ValueCallback, so onReceiveValue completes its half of the
			// handshake.
			ChromiumScriptInvoker.evaluateMethod.invoke(invoker.webView, scriptEnvelope, invoker);
		}
		catch (Exception e)
		{
			throw new RuntimeException("Cannot evaluate evaluateJavascript method.");
		}
		
	}
}
