/*
 * Reads a view's listeners through reflection. The static block opens View's private mListenerInfo
 * field; each getter reads that holder object from the view, then reads the matching listener
 * field inside the holder. Fields on the holder are looked up on first use and cached in statics,
 * so the holder class seen first is the one used for every later lookup. AutoCompleteTextView
 * clicks are the exception: they come from the inherited getPassThroughListener. Reflection errors
 * are printed and end in a null result.
 */
package com.web.automation;

import android.view.View;
import android.widget.AutoCompleteTextView;

import java.lang.reflect.Field;

class ReflectiveListenerAccessor extends AutoCompleteClickHook implements ListenerFieldAccessor
{
	/**
	 * Stays null when View has no mListenerInfo. Every getter then returns null without reading
	 * the view, except the AutoCompleteTextView click path.
	 */
	private static Field listenerInfoField = null;
	/**
	 * These are filled only from a view whose holder is not null. A view with a null holder
	 * returns null and leaves the cache unset.
	 */
	private static Field clickField = null;
	private static Field longClickField = null;
	private static Field focusChangeField = null;
	private static Field keyField = null;
	private static Field touchField = null;

	static
	{
		try
		{
			// A view's holder can itself be null, and each getter checks for that before reading
			// from it.
			listenerInfoField = View.class.getDeclaredField("mListenerInfo");
			listenerInfoField.setAccessible(true);
		}
		catch (NoSuchFieldException e)
		{
			e.printStackTrace();
		}

	}

	@Override
	public View.OnClickListener getClickListener(View view)
	{
		View.OnClickListener listener = null;
		// This check comes first, so an AutoCompleteTextView never goes through mListenerInfo,
		// even when that field exists.
		if (view instanceof AutoCompleteTextView)
		{
			listener = this.getPassThroughListener((AutoCompleteTextView) view);
		}
		else if (listenerInfoField != null)
		{
			try
			{
				Object listenerInfo = listenerInfoField.get(view);
				if (listenerInfo != null)
				{
					// The field is resolved from the holder's runtime class and reused for every
					// later view.
					if (clickField == null)
					{
						clickField = listenerInfo.getClass().getDeclaredField("mOnClickListener");
						clickField.setAccessible(true);
					}

					// The value is null when the view has no click listener.
					listener = (View.OnClickListener) clickField.get(listenerInfo);
				}
			}
			catch (IllegalArgumentException e)
			{
				e.printStackTrace();
			}
			catch (IllegalAccessException e)
			{
				e.printStackTrace();
			}
			catch (NoSuchFieldException e)
			{
				e.printStackTrace();
			}
		}

		return listener;
	}

	@Override
	public View.OnFocusChangeListener getFocusChangeListener(View view)
	{
		if (listenerInfoField != null)
		{
			try
			{
				Object listenerInfo = listenerInfoField.get(view);
				if (listenerInfo != null)
				{
					if (focusChangeField == null)
					{
						focusChangeField = listenerInfo.getClass().getDeclaredField("mOnFocusChangeListener");
						focusChangeField.setAccessible(true);
					}

					// Any failure falls through to the null return below.
					return (View.OnFocusChangeListener) focusChangeField.get(listenerInfo);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		return null;
	}

	@Override
	public View.OnLongClickListener getLongClickListener(View view)
	{
		if (listenerInfoField != null)
		{
			try
			{
				Object listenerInfo = listenerInfoField.get(view);
				if (listenerInfo != null)
				{
					if (longClickField == null)
					{
						longClickField = listenerInfo.getClass().getDeclaredField("mOnLongClickListener");
						longClickField.setAccessible(true);
					}

					return (View.OnLongClickListener) longClickField.get(listenerInfo);
				}
			}
			catch (IllegalArgumentException e)
			{
				e.printStackTrace();
			}
			catch (IllegalAccessException e)
			{
				e.printStackTrace();
			}
			catch (NoSuchFieldException e)
			{
				e.printStackTrace();
			}
		}

		return null;
	}

	@Override
	public View.OnKeyListener getKeyListener(View view)
	{
		if (listenerInfoField != null)
		{
			try
			{
				Object listenerInfo = listenerInfoField.get(view);
				if (listenerInfo != null)
				{
					if (keyField == null)
					{
						keyField = listenerInfo.getClass().getDeclaredField("mOnKeyListener");
						keyField.setAccessible(true);
					}

					return (View.OnKeyListener) keyField.get(listenerInfo);
				}
			}
			catch (IllegalArgumentException e)
			{
				e.printStackTrace();
			}
			catch (IllegalAccessException e)
			{
				e.printStackTrace();
			}
			catch (NoSuchFieldException e)
			{
				e.printStackTrace();
			}
		}

		return null;
	}

	@Override
	public View.OnTouchListener getTouchListener(View view)
	{
		// Like the focus getter and unlike the click, long-click and key getters, this one catches
		// every Exception, so a failed cast also ends in null.
		if (listenerInfoField != null)
		{
			try
			{
				Object listenerInfo = listenerInfoField.get(view);
				if (listenerInfo != null)
				{
					if (touchField == null)
					{
						touchField = listenerInfo.getClass().getDeclaredField("mOnTouchListener");
						touchField.setAccessible(true);
					}

					return (View.OnTouchListener) touchField.get(listenerInfo);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		return null;
	}
}
