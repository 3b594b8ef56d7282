/*
 * Takes the place of the AM/PM NumberPicker's value-change listener on a TimePicker. It first lets
 * the replaced listener run, then sends the picker's current hour and minute through the attached
 * TimePickerChangeWrapper, so an AM/PM flip is recorded as a time change.
 */
package com.web.automation;

import android.widget.NumberPicker;
import android.widget.TimePicker;

class AmPmPickerChangeWrapper implements NumberPicker.OnValueChangeListener
{
	final TimePickerHelper helper;
	private NumberPicker.OnValueChangeListener original = null;
	private TimePickerChangeWrapper callback = null;
	private TimePicker picker = null;

	public AmPmPickerChangeWrapper(TimePickerHelper helper, TimePicker picker, NumberPicker.OnValueChangeListener original)
	{
		this.helper = helper;
		this.original = original;
		this.picker = picker;
	}

	public void setCallback(TimePickerChangeWrapper callback)
	{
		this.callback = callback;
	}

	@Override
	public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal)
	{
		if (this.original != null)
		{
			this.original.onValueChange(numberPicker, oldVal, newVal);
		}

		if (this.callback != null)
		{
			// With this flag set, the wrapper records the change but does not call the picker's
			// own time listener a second time.
			this.callback.suppressNext();
			this.callback.onTimeChanged(this.picker, this.picker.getCurrentHour().intValue(), this.picker.getCurrentMinute().intValue());
		}
	}
}
