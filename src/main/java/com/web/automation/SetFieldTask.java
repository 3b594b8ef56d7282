/*
 * Sets a named field on a cached object. execute checks the argument count and the target, finds
 * the field by name on the object's class, and converts the value to the field's type. It then
 * posts SetFieldRunnable to do the write; on that path the runnable, not execute, answers and
 * signals the waiter.
 */
package com.web.automation;

import java.lang.reflect.Field;

public class SetFieldTask extends Task
{
	private static final String CLASS_NAME = SetFieldTask.class.getName();
	
	private String fieldName;
	private Object value;

	@Override
	protected void execute()
	{
		arguments.decodeArgs();
		// Exactly two decoded arguments are needed: the first argument text is the field name and
		// the second decoded value is what to store.
		if(arguments.args == null || arguments.args.length != 2)
		{
			response.addCodeText(ErrorCode.InvalidParamCount, null);
			waiter.signal();
			return;
		}
		
		ObjectCache cache = CacheHolder.getObjectCache();
		Object target = cache.getObject(arguments.requestId);
		
		if(target == null)
		{
			reportException();
			waiter.signal();
			return;
		}
		
		fieldName = (String) arguments.argTypes.get(0);
		value = arguments.args[1];
		
		Field f = FieldFinder.findField(target.getClass(), fieldName);
		
		if(f == null)
		{
			response.addCodeText(ErrorCode.MemberNotFound, null);
			waiter.signal();
			return;
		}
		
		// The field is made accessible so private fields can be written too.
		f.setAccessible(true);
		
		Object[] args = { value };
		Object[] convertedArgs = new Object[1];
		Class[] params = { f.getType() };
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
		
		ViewInspector2.post(new SetFieldRunnable(this, f, target, convertedArgs));
	}
}
