/*
 * Takes the place of a TimePicker's AM/PM Button click listener. After the replaced listener runs,
 * the picker's new hour and minute go to the attached TimePickerChangeWrapper.
 */
package com.web.automation;

import android.view.View;
import android.widget.TimePicker;

/**
 * Click counterpart of AmPmPickerChangeWrapper, for pickers whose AM/PM control is a Button.
 */
class ButtonClickWrapper implements View.OnClickListener
{
	final TimePickerHelper helper;
	private View.OnClickListener original = null;
	private TimePickerChangeWrapper callback = null;
	private TimePicker timePicker = null;

	public ButtonClickWrapper(TimePickerHelper helper, TimePicker timePicker, View.OnClickListener original)
	{
		this.helper = helper;
		this.original = original;
		this.timePicker = timePicker;
	}

	public void setCallback(TimePickerChangeWrapper callback)
	{
		this.callback = callback;
	}

	@Override
	public void onClick(View view)
	{
		if (this.original != null)
		{
			this.original.onClick(view);
		}

		if (this.callback != null)
		{
			// Set just before the call so the change is recorded without calling the time listener
			// again. With no callback set, a click only reaches the replaced listener.
			this.callback.suppressNext();
			this.callback.onTimeChanged(this.timePicker, this.timePicker.getCurrentHour().intValue(), this.timePicker.getCurrentMinute().intValue());
		}
	}
}
