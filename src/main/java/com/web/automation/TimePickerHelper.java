/*
 * Hooks the AM/PM control of a TimePicker so its toggles reach the TimePickerChangeWrapper
 * installed by TimePickerHook. hookTimePicker reads the private AM/PM Button, or the AM/PM
 * NumberPicker when the Button is null, and wraps that control's listener. A wrapper found already
 * in place is kept and only given the new callback, so hooking the same picker again does not
 * stack wrappers.
 */
package com.web.automation;

import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import java.lang.reflect.Field;

class TimePickerHelper
{
	final TimePickerHook hook;

	TimePickerHelper(TimePickerHook hook)
	{
		this.hook = hook;
	}

	private void wrapButtonListener(Button button, TimePicker picker, TimePickerChangeWrapper callback)
	{
		ListenerFieldAccessor accessor = ListenerAccessor.getAccessor();
		// The Button's current listener may already be a ButtonClickWrapper from an earlier hook.
		View.OnClickListener listener = accessor.getClickListener(button);
		ButtonClickWrapper wrapper;

		if (listener instanceof ButtonClickWrapper)
		{
			wrapper = (ButtonClickWrapper) listener;
		}
		else
		{
			wrapper = new ButtonClickWrapper(this, picker, listener);
			button.setOnClickListener(wrapper);
		}

		wrapper.setCallback(callback);
	}

	private void wrapNumberPickerListener(NumberPicker numberPicker, TimePicker timePicker, TimePickerChangeWrapper callback)
	{
		Field valueChangeField = TimePickerHook.valueChangeField;

		try
		{
			if (valueChangeField != null)
			{
				// Read through the private field opened by TimePickerHook.initPickerFields. When
				// that field is null, nothing is wrapped.
				NumberPicker.OnValueChangeListener listener = (NumberPicker.OnValueChangeListener) valueChangeField.get(numberPicker);
				AmPmPickerChangeWrapper wrapper;

				if (listener instanceof AmPmPickerChangeWrapper)
				{
					wrapper = (AmPmPickerChangeWrapper) listener;
				}
				else
				{
					wrapper = new AmPmPickerChangeWrapper(this, timePicker, listener);
					numberPicker.setOnValueChangedListener(wrapper);
				}

				wrapper.setCallback(callback);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	void hookTimePicker(TimePicker picker, TimePickerChangeWrapper callback)
	{
		// Field lookup is put off until the first hook. If mAmPmButton was not found, the field
		// stays null, the lookup is tried again on the next call, and the get below throws an
		// exception that the catch prints.
		if (TimePickerHook.amPmButtonField == null)
		{
			TimePickerHook.initPickerFields();
		}

		try
		{
			// The spinner is read only when the picker has no AM/PM Button.
			Button button = (Button) TimePickerHook.amPmButtonField.get(picker);

			if (button != null)
			{
				this.wrapButtonListener(button, picker, callback);
			}
			else
			{
				NumberPicker numberPicker = (NumberPicker) TimePickerHook.amPmSpinnerField.get(picker);

				if (numberPicker != null)
				{
					this.wrapNumberPickerListener(numberPicker, picker, callback);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	boolean isLegacySdk()
	{
		// True below API level 16, and only then does TimePickerHook hook the AM/PM control.
		return Build.VERSION.SDK_INT < 16;
	}
}
