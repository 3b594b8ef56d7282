/*
 * Picks the listener accessor once, in the static initializer: the reflective accessor when View
 * declares mListenerInfo, ListenerReader otherwise. Every caller gets that same single instance.
 */
package com.web.automation;

import android.view.View;

import java.lang.reflect.Field;

public class ListenerAccessor
{
	private static ListenerFieldAccessor accessor = null;

	static
	{
		Field reflectiveField;
		try
		{
			reflectiveField = View.class.getDeclaredField("mListenerInfo");
		}
		catch (NoSuchFieldException e)
		{
			reflectiveField = null;
		}

		if (reflectiveField != null)
		{
			accessor = new ReflectiveListenerAccessor();
		}
		else
		{
			accessor = new ListenerReader();
		}
	}

	public static ListenerFieldAccessor getAccessor()
	{
		return accessor;
	}
}
