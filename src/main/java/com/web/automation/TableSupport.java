/*
 * Table support for cached index 24 that adds counts from the session's findChildren to align,
 * cellPadding and cellSpacing: wRowCount counts the rows children, and wColumnCount plus a row
 * index counts the cells children of that row.
 */
package com.web.automation;

import java.util.UUID;
import java.util.concurrent.TimeoutException;

class TableSupport extends AttributeSupport {

	private final String	ROW_COUNT_PROP		= "wRowCount";
	private final String	COLUMN_COUNT_PROP	= "wColumnCount";

	public TableSupport() {
		super(UUID.fromString("69A5AA4A-5A16-40b1-BDAB-DA3D1D487AD4"), new int[] { 24 }, new String[] {}, new String[] { "align", "cellPadding", "cellSpacing" });
	}

	@Override
	public Object getProperty(String name, Element object) throws UnsupportedPropertyException {
		Object result;
		if (ROW_COUNT_PROP.equalsIgnoreCase(name))
			try {
				result = Integer.valueOf(object.getSession().findChildren(object, "rows").length);
			} catch (TimeoutException e) {
				throw new UnsupportedPropertyException(name);
			}
		else if (name.startsWith(COLUMN_COUNT_PROP))
			try {
				// the row index follows the property name, e.g. "wColumnCount2"
				Integer index = Integer.valueOf(name.substring("wColumnCount".length()));
				DebugController session = object.getSession();
				// A suffix of 2 selects the third row; an empty or non-numeric suffix, or one past
				// the last row, throws an unchecked exception that is not converted here.
				result = Integer.valueOf(session.findChildren(session.findChildren(object, "rows")[index.intValue()], "cells").length);
			} catch (TimeoutException e) {
				throw new UnsupportedPropertyException(name);
			}
		else
			result = super.getProperty(name, object);
		return result;
	}

	@Override
	public boolean hasProperty(String propname) {
		// The column prefix is compared with case, unlike wRowCount.
		return super.hasProperty(propname) || ROW_COUNT_PROP.equalsIgnoreCase(propname) || propname.startsWith(COLUMN_COUNT_PROP);
	}
}
