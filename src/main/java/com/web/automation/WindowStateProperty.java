/*
 * View property provider with a fixed UUID that exposes one property, "wState", as Integer 1 or 0
 * taken from ViewUtils.isChecked2 for the view.
 */
package com.web.automation;

import android.view.View;

import java.util.UUID;

public class WindowStateProperty extends ViewPropertyProvider 
{
	final private static String W_STATE_NAME = "wState";
	
	public WindowStateProperty()
	{
		super(UUID.fromString("50C4E358-BC07-4fa5-B0BD-5B878F34815D"));
		names.add(W_STATE_NAME);
	}
	
	@Override
	public Object track(View view, String name, Object[] args)
	{
		Object result = null;
		// The name match ignores case, and any other name yields null.
		if (W_STATE_NAME.equalsIgnoreCase(name))
		{
			result = Integer.valueOf(ViewUtils.isChecked2(view) ? 1 : 0);  
		}
		return result;
	}
}
