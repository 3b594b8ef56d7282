package com.web.automation;

public class DateParam {
	public final int year;
	public final int month;
	public final int day;

	public DateParam(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}
}
