/*
 * Shared base for ComboBoxSupport and ListBoxSupport: getSelectMode classifies an element with
 * cached index 22 by its multiple property, and the helpers parse selectedIndex and length into
 * Integer. On failure they throw UnsupportedPropertyException under the caller's property name.
 */
package com.web.automation;

import java.util.concurrent.TimeoutException;

abstract class SelectSupport implements MatchableSupport {
	protected final int KIND_NONE = 0;
	protected final int KIND_SINGLE = 1;
	protected final int KIND_MULTIPLE = 2;

	public int getSelectMode(Element object) {
		int result = KIND_NONE;
		int cachedIndex = ElementLocator.getCachedIndex(object);
		// Other indexes, and a timeout while reading multiple, leave KIND_NONE.
		if (cachedIndex == 22)
			try {
				if ("true".equalsIgnoreCase(object.getProperty("multiple")))
					result = KIND_MULTIPLE;
				else
					result = KIND_SINGLE;
			} catch (TimeoutException e) {
			}
		return result;
	}

	protected Object getSelectedIndex(String name, Element object) throws UnsupportedPropertyException {
		try {
			// Every failure, including a timeout or a null or non-numeric value, is caught here;
			// "3" gives 3.
			return Integer.parseInt(object.getProperty("selectedIndex"));
		} catch (Exception e) {
			throw new UnsupportedPropertyException(name);
		}
	}

	protected Object getItemCount(String name, Element object) throws UnsupportedPropertyException {
		try {
			return Integer.parseInt(object.getProperty("length"));
		} catch (Exception e) {
			throw new UnsupportedPropertyException(name);
		}
	}
}
