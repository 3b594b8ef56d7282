/*
 * Writes a converted value into a field on the thread it is posted to, then answers with the value
 * read back, typed by the field's declared type.
 */
package com.web.automation;

import java.lang.reflect.Field;

class SetFieldRunnable implements Runnable
{
	final SetFieldTask owner;
	final Field field;
	final Object target;
	final Object[] args;
	
	SetFieldRunnable(SetFieldTask owner, Field field, Object target, Object[] args)
	{
		this.owner = owner;
		this.field = field;
		this.target = target;
		this.args = args;
	}
	
	public void run()
	{
		try
		{
			field.set(target, args[0]);
			Object fieldValue = field.get(target);
			owner.response.addObject(fieldValue, field.getType().getName());
		}
		catch (IllegalArgumentException e)
		{
			// A value the field can't take answers TypeMismatch and an access failure answers
			// MemberNotFound; either way the waiter is signalled below.
			owner.response.addCodeValue(ErrorCode.TypeMismatch, 0);
		}
		catch (IllegalAccessException e)
		{
			owner.response.addCodeText(ErrorCode.MemberNotFound, null);
		} 
		
		owner.waiter.signal();
	}
}
