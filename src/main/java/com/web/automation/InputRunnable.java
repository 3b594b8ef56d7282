/*
 * Created by WebViewEventHandler for input on elements of one type code. When run, it builds a
 * recorded "value" step from the element and its values and posts that step through
 * ViewInspector2.
 */
package com.web.automation;

class InputRunnable implements Runnable
{
	final WebViewEventHandler owner;
	final Element nodeInfo;
	final Object[] values;

	InputRunnable(WebViewEventHandler owner, Element nodeInfo, Object[] parameters)
	{
		this.owner = owner;
		this.nodeInfo = nodeInfo;
		this.values = parameters;
	}

	@Override
	public void run()
	{
		RecordedWebAction result = new RecordedWebAction(this.nodeInfo, "value", this.values, true);
		result.toStep();
		ViewInspector2.post(new PostRunnable(this, result));
	}
}
