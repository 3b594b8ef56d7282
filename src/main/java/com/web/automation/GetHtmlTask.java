/*
 * Serialises the children of the cached root node to markup text for the requested view and
 * returns that text as the task result. execute checks that the request id names a cached View and
 * matches the root node's getChildCount. It then gathers getChildAt3 for every index below
 * getDepth and writes those nodes with NodeXmlWriter into a string. getResult hands back that
 * string instead of the response builder's text.
 */
package com.web.automation;

import android.view.View;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;

public class GetHtmlTask extends Task
{
	private String html;
	
	@Override
	protected void execute()
	{
		ObjectCache cache = CacheHolder.getObjectCache();
		Object target = cache.getObject(arguments.requestId);
		
		if(target == null || !(target instanceof View))
		{
			reportException();
			waiter.signal();
			return;
		}
		
		ElementNode rootNode = ViewInspector2.getNodeCacheView().getTarget();
				
		if(rootNode == null || rootNode.getChildCount() != arguments.requestId)
		{
			reportException();
			waiter.signal();
			return;
		}
		
		int count = rootNode.getDepth();
		ArrayList<ElementNode> children = new ArrayList<ElementNode>(count);
		
		for(int i = 0; i < count; i++)
		{
			children.add(rootNode.getChildAt3(i));
		}
		
		NodeXmlWriter writer = new NodeXmlWriter();
		StringWriter stringWriter = new StringWriter();
		
		try
		{
			writer.writeChildren(children, stringWriter);
		}
		catch (IllegalArgumentException e)
		{
			// Writer errors are only printed; html still gets whatever text was written before the
			// failure.
			e.printStackTrace();
		}
		catch (IllegalStateException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		html = stringWriter.toString();
		waiter.signal();
	}

	@Override
	protected String getResult()
	{
		return html;
	}
}
