/*
 * An immutable pair of hour and minute; the constructor does not check their ranges.
 */
package com.web.automation;

public class TimeParam {
	public final int hour;
	public final int minute;

	public TimeParam(int hour, int minute) {
		this.hour = hour;
		this.minute = minute;
	}
}
