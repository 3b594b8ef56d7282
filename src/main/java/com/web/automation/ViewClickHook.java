/*
 * Hooks views other than AdapterViews for click and long-click recording. hook skips WebViews. It
 * wraps the click listener of each clickable view, except EditText, in a ClickWrapper whose
 * TouchAction depends on the view's class, and wraps each long-clickable view's long-click
 * listener in a LongClickWrapper. A ZoomControls is not wrapped itself; its private zoom-in and
 * zoom-out buttons are wrapped instead, with the zoom actions.
 */
package com.web.automation;

import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.ZoomButton;
import android.widget.ZoomControls;

import java.lang.reflect.Field;

public class ViewClickHook extends ViewHookBase
{
	private static Field zoomInField = null;
	private static Field zoomOutField = null;
	/**
	 * These values match the positions in actions, which is how an action type selects its
	 * TouchAction. hookZoomControls passes the same numbers as literals.
	 */
	final int buttonType = 0;
	final int defaultType = 1;
	final int zoomInType = 2;
	final int zoomOutType = 3;
	private final TouchAction[] actions = new TouchAction[]{new TouchButtonAction(this), new PlainTouchAction(this), new ZoomInAction(this), new ZoomOutAction(this)};

	static
	{
		try
		{
			// If either field is missing, the exception is swallowed and the field stays null.
			// Hooking a ZoomControls then fails inside hookZoomControls, where the catch prints
			// the error.
			zoomInField = ZoomControls.class.getDeclaredField("mZoomIn");
			zoomInField.setAccessible(true);
			zoomOutField = ZoomControls.class.getDeclaredField("mZoomOut");
			zoomOutField.setAccessible(true);
		}
		catch (NoSuchFieldException ignore)
		{
		}

	}

	private void applyClickAction(View view, int actionType)
	{
		// Views that are not clickable keep their listener untouched.
		if (view.isClickable())
		{
			ListenerFieldAccessor accessor = ListenerAccessor.getAccessor();
			View.OnClickListener listener = accessor.getClickListener(view);

			// A listener this hook already marked is left alone, so repeated hook calls do not
			// nest wrappers.
			if (!this.isHooked(listener))
			{
				ClickWrapper wrapper = new ClickWrapper(this, listener, this.actions[actionType]);
				this.markHooked(wrapper);
				view.setOnClickListener(wrapper);
			}
		}
	}

	private void hookZoomControls(View view)
	{
		if (!(view instanceof EditText))
		{
			final Class viewCls = view.getClass();

			// These are exact class comparisons, so subclasses fall to the default action. For
			// example, a CheckBox or a custom Button subclass gets actionType 1.
			if (viewCls.equals(ZoomControls.class))
			{
				try
				{
					ZoomButton zoomIn = (ZoomButton) zoomInField.get(view);
					ZoomButton zoomOut = (ZoomButton) zoomOutField.get(view);
					this.applyClickAction(zoomIn, 2);
					this.applyClickAction(zoomOut, 3);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				int actionType;

				if (viewCls.equals(Button.class) || viewCls.equals(RadioButton.class) || viewCls.equals(ZoomButton.class))
				{
					actionType = 0;
				}
				else
				{
					actionType = 1;
				}

				this.applyClickAction(view, actionType);
			}
		}
	}

	@Override
	public boolean accepts(View view)
	{
		// AdapterView and all of its subclasses are never hooked here.
		return !(view instanceof AdapterView);
	}

	@Override
	public void hook(View view)
	{
		if (!(view instanceof WebView))
		{
			this.hookZoomControls(view);

			// ZoomButtons keep their own long-click listener.
			if (view.isLongClickable() && !(view instanceof ZoomButton))
			{
				ListenerFieldAccessor accessor = ListenerAccessor.getAccessor();
				View.OnLongClickListener longClickListener = accessor.getLongClickListener(view);

				if (!this.isHooked(longClickListener))
				{
					LongClickWrapper longClickWrapper = new LongClickWrapper(this, longClickListener);
					this.markHooked(longClickWrapper);
					view.setOnLongClickListener(longClickWrapper);
				}
			}
		}
	}
}
