/*
 * Stores one value into a cached array. The decoded second argument is converted to the array's
 * component type with ArgumentConverter and written at the index given by the first argument.
 */
package com.web.automation;

import java.lang.reflect.Array;

public class SetArrayElementTask extends Task
{
	@Override
	protected void execute()
	{
		ObjectCache cache = CacheHolder.getObjectCache();
		Object target = cache.getObject(arguments.requestId);
		
		if(target == null || !target.getClass().isArray())
		{
			this.reportException();
			waiter.signal();
			return;
		}
		
		Class elementClass = target.getClass().getComponentType();

		arguments.decodeArgs();
		Object element = arguments.args[1];
		
		Object[] args = { element };
		Object[] convertedArgs = new Object[1];
		Class[] params = { elementClass };
		int performedConversions = -1;
		
		try
		{
			performedConversions = ArgumentConverter.convertArguments(params, args, convertedArgs);
		}
		catch (ArgumentMismatchException e)
		{
			performedConversions = -1;
		}
		catch (OverflowException e)
		{
			// A value outside the component type's range is answered with TypeOverflow and the
			// converter's code.
			response.addCodeValue(ErrorCode.TypeOverflow, e.code);
			waiter.signal();
			return;
		}
		
		if(performedConversions >= 0)
		{
			response.addCodeValue(ErrorCode.TypeMismatch, 0);
			waiter.signal();
			return;
		}
		
		// Array.set unwraps a boxed value for a primitive array, for example an Integer into an
		// int[] slot.
		Array.set(target, (Integer)arguments.args[0], convertedArgs[0]);
		response.addObject(true, boolean.class.getName());
		waiter.signal();
	}
}
