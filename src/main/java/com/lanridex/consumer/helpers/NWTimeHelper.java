/*
 * Converts seconds to whole minutes by truncating division (119 gives 1, null gives 0) and renders
 * minutes as plain digits.
 */
package com.lanridex.consumer.helpers;

public class NWTimeHelper {
	public static String getDisplayTime(Integer timeInMinutes) {
		return String.valueOf(timeInMinutes);
	}
	
	public static Integer getTimeInMinutes(Integer timeInSecs) {
		return timeInSecs != null ? Integer.valueOf(timeInSecs / 60) : Integer.valueOf(0);
	}
}
