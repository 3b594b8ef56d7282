/*
 * Wraps the script in a javascript: URL that calls it and alerts "TCCallback:", the answer key,
 * and either the value or "exception:" with the stack.
 */
package com.web.automation;

class ClassicLoadUrlTask implements Runnable
{
	ClassicLoadUrlTask(ClassicScriptInvoker invoker, String script)
	{
		this.invoker = invoker;
		this.script = script;
	}
	
	ClassicScriptInvoker invoker;
	String script;

	@Override
	public void run() {
		String scriptEnvelope = "javascript:" +
			"try{" +
				"var r;" +
				"var f=" + script + ";" +
				"r=f()" +
				"; " +
				"alert('TCCallback:" + invoker.answerKey + "' + r);" +
			"} catch(e) {" +
				"alert('TCCallback:" + invoker.answerKey + "exception:' + e.stack);" +
			"}";
		
		invoker.webView.loadUrl(scriptEnvelope);
	}
}
