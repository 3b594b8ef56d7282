/*
 * Contract for reading named properties from an Element: hasProperty tells whether a name is
 * served, getProperty reads it, getId identifies the support.
 */
package com.web.automation;

import java.util.UUID;

public interface ElementSupport {

	public abstract Object getProperty(String name, Element object) throws UnsupportedPropertyException;

	public abstract UUID getId();

	public abstract boolean hasProperty(String propname);

}
