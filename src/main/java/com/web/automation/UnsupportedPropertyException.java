/*
 * Checked exception raised when a property cannot be served, carrying the property name as its
 * message.
 */
package com.web.automation;

public class UnsupportedPropertyException extends Exception {

	private static final	long	serialVersionUID	= 1L;

	public UnsupportedPropertyException(String name) {
		super(name);
	}
}
