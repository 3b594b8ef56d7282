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

	/**
	 * Equal dates are the same value, so DatePickerHandler merges repeated date changes.
	 */
	@Override
	public boolean equals(Object o) {
		return o instanceof DateParam && ((DateParam) o).year == year && ((DateParam) o).month == month
				&& ((DateParam) o).day == day;
	}

	@Override
	public int hashCode() {
		return year * 10000 + month * 100 + day;
	}
}
