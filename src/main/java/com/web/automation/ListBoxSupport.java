/*
 * Select support for multiple-choice elements: it matches when SelectSupport reports KIND_MULTIPLE
 * and serves wItemCount from the length property and wFocus from selectedIndex, each parsed to
 * Integer. Names are compared ignoring case, and other names throw UnsupportedPropertyException.
 */
package com.web.automation;

import java.util.UUID;

class ListBoxSupport extends SelectSupport {
	public static final String ITEM_COUNT = "wItemCount";
	public static final String FOCUS = "wFocus";

	private static final UUID ID = UUID.fromString("CA136483-03B9-4a58-9B3C-C1491FE343C1");

	@Override
	public Object getProperty(String name, Element object) throws UnsupportedPropertyException {
		Object result;
		if (ITEM_COUNT.equalsIgnoreCase(name))
			result = getItemCount(name, object);
		else if (FOCUS.equalsIgnoreCase(name))
			result = getSelectedIndex(name, object);
		else
			throw new UnsupportedPropertyException(name);
		return result;
	}

	@Override
	public UUID getId() {
		return ID;
	}

	@Override
	public boolean matches(Element element) {
		// Requires cached index 22 and a multiple property equal to "true" in any case.
		return getSelectMode(element) == KIND_MULTIPLE;
	}

	@Override
	public boolean hasProperty(String propname) {
		return ITEM_COUNT.equalsIgnoreCase(propname) || FOCUS.equalsIgnoreCase(propname);
	}

}
