/*
 * Reads date attributes from a date-picker view by reflection and returns them as text. track
 * picks one of three readers by attribute name, and each reader calls getters found through
 * ReflectionUtils and hands the parts to CommandFormatter.formatDrag. The current date first tries
 * a millisecond getter and falls back to separate day, month and year getters.
 */
package com.web.automation;

import android.view.View;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.UUID;

public class DatePickerProperties extends ViewPropertyProvider {
	private static final String DATE_ATTR = "wDate";
	private static final String MIN_DATE_ATTR = "wMinDate";
	private static final String MAX_DATE_ATTR = "wMaxDate";
	
	/**
	 * Adds the three attribute names that track recognises to the inherited names list.
	 */
	public DatePickerProperties() {
		super(UUID.fromString("B65167C8-B736-45d4-9F7A-F535902BAA65"));
		names.add(DATE_ATTR);
		names.add(MAX_DATE_ATTR);
		names.add(MIN_DATE_ATTR);		
	}

	private String formatDate(
			int year,
			int month,
			int day) {
		
		// Every date text here comes from this one call, so a change to the format changes all
		// three attributes.
		return CommandFormatter.formatDrag(year, month, day);
	}
	
	// converts a date in milliseconds to its text form
	private String formatMillis(long millis) {
		// Calendar.getInstance uses the default time zone, so the same millisecond value can give
		// a different day under another setting.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millis);
		int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		
		// month is zero-based
		int month = calendar.get(Calendar.MONTH);
		
		int year = calendar.get(Calendar.YEAR);
		
		// Example: a value on the 5th day of the third month passes month 2 and day 5.
		return formatDate(year, month, dayOfMonth);
	}
	
	private String minDateText(Object datePicker) {
		
		Method mtd = ReflectionUtils.findMethod(datePicker, "getMinDate", null, long.class);
		
		Long value = (Long)ReflectionUtils.invokeMethod(mtd, datePicker, null);
		// A null return from the reflective call gives a null attribute value instead of text.
		String result =  value != null ? formatMillis(value.longValue()) : null;
		
		return result;
	}
	
	
	private String dateText(View datePicker) {
		// The day, month and year getters are used only when the millisecond read yields null.
		String result = readDateValue(datePicker);
		
		if (result == null) {
			result = readDateParts(datePicker);
		}
		
		return result;
	}
	
	private String maxDateText(Object datePicker) {
		Method mtd = ReflectionUtils.findMethod(datePicker, "getMaxDate", null, long.class);
		
		Object result = ReflectionUtils.invokeMethod(mtd, datePicker, null);
		
		
		String res =  formatMillis(((Long)result).longValue());
		
		return res;
	}

	private String readDateValue(View datePicker) {
		Method mtd = ReflectionUtils.findMethod(datePicker, "getDate", null, long.class);
		String result = null;
		
		Long value = (Long)ReflectionUtils.invokeMethod(mtd, datePicker, null);
		result = value != null ? formatMillis(value.longValue()) : null;

		return result;
	}

	private String readDateParts(View datePicker) { 
		Integer day=0; 
		Integer month=0; 
		Integer year=0; 
		Method getMethod = null;
		boolean end = false;
		getMethod = ReflectionUtils.findMethod(datePicker, "getDayOfMonth", null, int.class);
		
		day = (Integer)ReflectionUtils.invokeMethod(getMethod, datePicker, null);
		// Each later getter is looked up only if the previous lookup succeeded; one missing getter
		// ends the read and the result is null.
		end = getMethod == null;
		
		if (!end) {
			getMethod = ReflectionUtils.findMethod(datePicker, "getMonth", null, int.class);
			
			month = (Integer)ReflectionUtils.invokeMethod(getMethod, datePicker, null);		
			end = getMethod == null;
		}
		
		if (!end) {
			getMethod = ReflectionUtils.findMethod(datePicker, "getYear", null, int.class);
			year = (Integer)ReflectionUtils.invokeMethod(getMethod, datePicker, null);	
			
			end = getMethod == null;
		}
		
		String result;
		if (!end) {
			result = formatDate(
				year, month, day);
		}
		else {
			result = null;
		}
		
		return result; 
	}

	@Override
	public Object track(View element, String name, Object[] args) {
		
		Object result = null;
		
		// Attribute names are matched ignoring case; any other name returns null.
		if (DATE_ATTR.equalsIgnoreCase(name)) {
			result = dateText(element);
		} else if (MIN_DATE_ATTR.equalsIgnoreCase(name)) {
			result = minDateText(element);
		} else if (MAX_DATE_ATTR.equalsIgnoreCase(name)) {
			result = maxDateText(element);
		}
		
		return result;
	}
}
