/*
 * Reports the column and row counts of grid-like views by finding getNumColumns and getCount
 * through reflection. The constructor registers both property names under a fixed identifier.
 * track matches a requested name case-insensitively and returns an int count, or null for any
 * other name.
 */
package com.web.automation;

import android.view.View;

import java.lang.reflect.Method;
import java.util.UUID;

public class WidgetCountProperty extends ViewPropertyProvider {
	public WidgetCountProperty() {
		super(UUID.fromString("2AC8BE06-D560-4e21-866C-8315FAF64454"));
		
		names.add(rowCountKey);
		names.add(columnCountKey);
	}
	
	/**
	 * Row count property name.
	 */
	private final static String rowCountKey = "wRowCount";

	/**
	 * Column count property name.
	 */
	private final static String columnCountKey = "wColumnCount";

	private int getColumnCount(View view) {
		Integer count = 0;
		Method nColumns = ReflectionUtils.findMethod(view, "getNumColumns", null,
				int.class);
		count = (Integer) ReflectionUtils.invokeMethod(nColumns, view, null);
		// A null result from the reflective call gives 0 columns.
		return count != null ? count.intValue() : 0;
	}

	/**
	 * Returns 0 when there are no columns, no getCount method, or a column count of -1; otherwise
	 * returns items divided by columns, rounded up.
	 */
	private int getRowCount(View view) {
		int cols = getColumnCount(view);
		if (cols == 0)
			return 0;
		Method countMethod = ReflectionUtils.findMethod(view, "getCount", null,
				int.class);
		if (countMethod == null)
			return 0;
		int count = (Integer) ReflectionUtils.invokeMethod(countMethod, view, null);
		if (cols == -1)
			return 0;
		// round up if the last row is not full
		return (int) Math.ceil((double) count / cols);
	}
	
	@Override
	public Object track(View view, String name, Object[] args) {
		Object result = null;
		// Column names are checked first; an unknown name leaves the result null.
		if (columnCountKey.equalsIgnoreCase(name))
			result = getColumnCount(view);
		else if (rowCountKey.equalsIgnoreCase(name))
			result = getRowCount(view);
		return result;
	}
}
