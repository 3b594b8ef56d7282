/*
 * Select support for single-choice elements: it matches when SelectSupport reports KIND_SINGLE and
 * serves wItemCount from the length property and wSelectedItem from selectedIndex, both parsed to
 * Integer. Names are compared ignoring case, and any other name throws
 * UnsupportedPropertyException.
 */
package com.web.automation;

import java.util.UUID;

class ComboBoxSupport extends SelectSupport {
	public static final String ITEM_COUNT = "wItemCount";
	public static final String SELECTED_ITEM_PROP = "wSelectedItem";
	private static final UUID ID = UUID.fromString("849F0D9B-4E95-4015-AC00-CD500EA6206E");

	@Override
	public Object getProperty(String name, Element object) throws UnsupportedPropertyException {
		Object result;
		if (ITEM_COUNT.equalsIgnoreCase(name))
			result = getItemCount(name, object);
		else if (SELECTED_ITEM_PROP.equalsIgnoreCase(name))
			result = getSelectedIndex(name, object);
		else
			throw new UnsupportedPropertyException(name);
		return result;
	}

	/**
	 * @return the id
	 */
	@Override
	public UUID getId() {
		return ID;
	}

	@Override
	public boolean matches(Element element) {
		// An element whose multiple read times out gets KIND_NONE, so it matches neither this
		// class nor ListBoxSupport.
		return getSelectMode(element) == KIND_SINGLE;
	}

	@Override
	public boolean hasProperty(String propname) {
		return ITEM_COUNT.equalsIgnoreCase(propname) || SELECTED_ITEM_PROP.equalsIgnoreCase(propname);
	}

}
