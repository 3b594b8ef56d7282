/*
 * Takes the place of a TimePicker's time-changed listener. Every change is recorded as a "wTime"
 * target with the hour and minute, then passed to the replaced listener unless suppressNext was
 * called just before.
 */
package com.web.automation;

import android.widget.TimePicker;

class TimePickerChangeWrapper implements TimePicker.OnTimeChangedListener
{
	final TimePickerHook owner;
	private TimePicker.OnTimeChangedListener original = null;
	private boolean suppressed = false;

	public TimePickerChangeWrapper(TimePickerHook hook, TimePicker.OnTimeChangedListener original)
	{
		this.owner = hook;
		this.original = original;
	}

	// the next change is recorded but not forwarded to the original listener
	void suppressNext()
	{
		this.suppressed = true;
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute)
	{
		ViewTarget target = new ViewTarget(view, "wTime", new Object[]{new TimeParam(hourOfDay, minute)}, true);
		this.owner.host.onTargetEvent(target);
		// The flag is read and cleared on every change, so one suppressNext call skips at most one
		// forward.
		boolean wasSuppressed = this.suppressed;
		this.suppressed = false;

		if ((this.original != null) && (!wasSuppressed))
		{
			this.original.onTimeChanged(view, hourOfDay, minute);
		}
	}
}
