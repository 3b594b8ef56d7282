/*
 * Hooks TimePicker views so time changes are recorded. hook reads the picker's current
 * time-changed listener through reflection, wraps it in a TimePickerChangeWrapper and sets the
 * wrapper on the picker. Below API level 16 it also hooks the AM/PM control through
 * TimePickerHelper. The static block decides where the listener is read from: the picker itself
 * below API level 20, its mDelegate object from 20 on. The AM/PM fields are shared with
 * TimePickerHelper and filled on first use by initPickerFields.
 */
package com.web.automation;

import android.os.Build;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import java.lang.reflect.Field;

public class TimePickerHook extends ViewHookBase
{
	/**
	 * Package-visible so TimePickerHelper can read them; each stays null until initPickerFields
	 * finds it.
	 */
	static Field amPmButtonField = null;
	static Field amPmSpinnerField = null;
	static Field valueChangeField = null;
	private static Field onTimeChangedField = null;
	private static Field delegateField = null;
	TimePickerHelper helper = new TimePickerHelper(this);
	static
	{
		try
		{
			// Below API level 20 the listener field is declared directly on TimePicker.
			if (Build.VERSION.SDK_INT < 20)
			{
				onTimeChangedField = TimePicker.class.getDeclaredField("mOnTimeChangedListener");
				onTimeChangedField.setAccessible(true);
			}
			else
			{
				// newer platforms keep the listener on the picker's delegate
				delegateField = TimePicker.class.getDeclaredField("mDelegate");
				delegateField.setAccessible(true);
				// The field is declared on this abstract base class, which is loaded by name
				// because the code cannot refer to it directly.
				Class clsTimePickerDelegate = Class.forName("android.widget.TimePicker$AbstractTimePickerDelegate");
				onTimeChangedField = clsTimePickerDelegate.getDeclaredField("mOnTimeChangedListener");
				onTimeChangedField.setAccessible(true);
			}
		}
		catch (NoSuchFieldException e)
		{
			e.printStackTrace();
		}
		catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Guards hook: below API level 20 only onTimeChangedField is needed; from 20 on, both fields
	 * must have been found. Otherwise hooking is skipped.
	 */
	private boolean isReflectionReady()
	{
		if (Build.VERSION.SDK_INT < 20)
		{
			if (onTimeChangedField == null)
			{
				return false;
			}
		}
		else if (delegateField == null || onTimeChangedField == null)
		{
			return false;
		}

		return true;
	}

	private TimePicker.OnTimeChangedListener fetchTimeChangedListener(View view) throws IllegalAccessException
	{
		TimePicker.OnTimeChangedListener listener;

		if (Build.VERSION.SDK_INT < 20)
		{
			listener = (TimePicker.OnTimeChangedListener) onTimeChangedField.get(view);
		}
		else
		{
			Object delegate = delegateField.get(view);
			listener = (TimePicker.OnTimeChangedListener) onTimeChangedField.get(delegate);
		}

		return listener;
	}

	/**
	 * Fills the three fields in order, and a missing field stops the sequence. For example, if
	 * mAmPmButton is missing, all three stay null.
	 */
	static void initPickerFields()
	{
		try
		{
			amPmButtonField = TimePicker.class.getDeclaredField("mAmPmButton");
			amPmButtonField.setAccessible(true);
			amPmSpinnerField = TimePicker.class.getDeclaredField("mAmPmSpinner");
			amPmSpinnerField.setAccessible(true);
			valueChangeField = NumberPicker.class.getDeclaredField("mOnValueChangeListener");
			valueChangeField.setAccessible(true);
		}
		catch (NoSuchFieldException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public boolean accepts(View view)
	{
		return view instanceof TimePicker;
	}

	@Override
	public void hook(View view)
	{
		if (this.isReflectionReady())
		{
			try
			{
				TimePicker picker = (TimePicker) view;
				TimePicker.OnTimeChangedListener onTimeChangeListener = this.fetchTimeChangedListener(view);
				TimePickerChangeWrapper wrapper;

				// isHooked and markHooked come from ViewHookBase. A marked listener means this
				// picker was hooked before, so its wrapper is reused rather than wrapped again.
				if (!this.isHooked(onTimeChangeListener))
				{
					wrapper = new TimePickerChangeWrapper(this, onTimeChangeListener);
					// Marked before it is installed, so a later hook call on the same picker finds
					// it through isHooked.
					this.markHooked(wrapper);
					picker.setOnTimeChangedListener(wrapper);
				}
				else
				{
					// This cast relies on every listener marked by this hook being a
					// TimePickerChangeWrapper.
					wrapper = (TimePickerChangeWrapper) onTimeChangeListener;
				}

				// This runs on every hook call, even for a picker already hooked. TimePickerHelper
				// reuses its own wrappers, so this only refreshes their callback.
				if (this.helper.isLegacySdk())
				{
					this.helper.hookTimePicker(picker, wrapper);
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
		}
	}
}
