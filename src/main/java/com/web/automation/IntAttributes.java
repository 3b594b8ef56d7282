/*
 * Parses a named element property as an Integer; an absent value or a timeout gives null, and
 * non-numeric text throws NumberFormatException.
 */
package com.web.automation;

import java.util.concurrent.TimeoutException;

public class IntAttributes {

	public static Integer getIntAttribute(Element e, String name) {

		String value = null;
		Integer result = null;

		try {
			value = e.getProperty(name);
			if (value != null)
				result = Integer.parseInt(value);
		} catch (TimeoutException e1) {

		}
		return result;
	}

}
