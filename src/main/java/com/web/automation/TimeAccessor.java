/*
 * Answers the wTime name by reading the hour and minute from the view reflectively. It formats
 * them through CommandFormatter.formatTap with seconds fixed at 0.
 */
package com.web.automation;

import android.view.View;

import java.lang.reflect.Method;
import java.util.UUID;

/**
 *	Get the time from a TimePicker.
 *
 *	@see android.widget.TimePicker
 */
public class TimeAccessor extends ViewPropertyProvider {
	private static final String timeKey = "wTime";

	/**
	 * Creates a new TimeAccessor
	 */
	public TimeAccessor() {
		super(UUID.fromString("9A123C4E-66B5-4895-B24E-1782CE56742B"));
		names.add(timeKey);
	}	
	
	@Override
	public Object track(View v, String name, Object[] parameters) {
		Object result = null;
		if (timeKey.equalsIgnoreCase(name)) {
			result = readTime(v);
		}
		return result;
	}

	
	/*
	 * Reads hour and minute via reflection and formats them with zero seconds.
	 */ 
	String readTime(View v) {
		Integer hours = Integer.valueOf(0);
		Integer minutes = Integer.valueOf(0);
		Integer seconds = Integer.valueOf(0);

		// The lookup is given Integer.class through hours.getClass(), and a null return becomes 0
		// further down.
		Method hour = ReflectionUtils.findMethod(v, "getCurrentHour", null, hours.getClass());
		hours = (Integer)ReflectionUtils.invokeMethod(hour, v, null);
		
		Method minute = ReflectionUtils.findMethod(v, "getCurrentMinute", null, minutes.getClass());
		minutes = (Integer)ReflectionUtils.invokeMethod(minute, v, null);
		
		// Example: hour 14 and minute 5 become formatTap(14, 5, 0), and a null hour or minute
		// contributes 0.
		int hour24 = hours != null ? hours.intValue() : 0;
		int minute24 = minutes != null ? minutes.intValue() : 0;
		return CommandFormatter.formatTap(hour24, minute24, seconds.intValue());
	}
}
