/*
 * Looks up a named value on the cached root node and answers it with its type. It first checks
 * that the request id names a cached View and matches the root node's getChildCount. It then
 * decodes the arguments and takes the first argument text as the name. withName(...).build()
 * produces the value only when the root is a HookHolder.
 */
package com.web.automation;

import android.view.View;

import java.util.NoSuchElementException;

public class GetObjectPropertyTask extends Task
{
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
		
		arguments.decodeArgs();
		if(arguments.args.length > 0)
		{
			String objectName = (String) arguments.argTypes.get(0);
			Object res = null;
			
			try
			{
				if(rootNode instanceof HookHolder)
				{
					res = rootNode.withName(objectName).build();
				}
			}
			catch(NoSuchElementException e)
			{
				res = null;
			}

			if(res != null)
			{
				// Class names are passed through PrimitiveTypeNames; a String is sent as a char
				// array instead.
				String returnedObject = PrimitiveTypeNames.resolvePrimitiveName(res.getClass().getName());
				
				if(res.getClass().equals(String.class))
					response.addObject(((String)res).toCharArray(), char[].class.getName());
				else
					response.addObject(res, returnedObject);
			}
			else
			{
				// A missing value, including NoSuchElementException or a root that isn't a
				// HookHolder, is answered as null typed Object.
				response.addObject(res, Object.class.getName());
			}
			
			waiter.signal();
			return;
		}
		
		// Without a name to look up there is nothing to answer.
		reportException();
		waiter.signal();
	}
}
