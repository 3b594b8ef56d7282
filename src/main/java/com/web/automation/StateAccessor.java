package com.web.automation;

import java.util.UUID;
import java.util.concurrent.TimeoutException;

/**
 * Tests for checked state of elements.
 *
 */
class StateAccessor extends AbstractSupport {
	public static final String stateKey = "wState";

	/**
	 * Creates a new {@code StateAccessor}
	 */
	public StateAccessor() {
		super(UUID.fromString("50C4E358-BC07-4fa5-B0BD-5B878F34815D"));
	}

	/**
	 * Returns the checked state of the Element.
	 * @return Boolean indicating the checked state of the Element.
	 */
	@Override
	public Object getProperty(String name, Element host) throws UnsupportedPropertyException {
		// Names other than the state key are rejected before the host is queried.
		if (!hasProperty(name))
			throw new UnsupportedPropertyException(name);
			
		boolean checked = false;
		try {
			Object state = host.getProperty("checked");
			// Only the string "true", in any case, counts as checked. A null gives false, and the
			// value must be a String or null.
			checked = "true".equalsIgnoreCase((String)state);
		} catch (TimeoutException e) {
			// A timeout is reported as an unsupported property, not as unchecked.
			throw new UnsupportedPropertyException(name);
		}
			
		return Boolean.valueOf(checked);
	}

	/**
	 * Matches elements whose cached type index is 6.
	 */
	@Override
	public boolean matches(Element e) {
		int idx = ElementLocator.getCachedIndex(e);
		return idx == 6;
	}

	/**
	 * Only {@value #stateKey} is supported.
	 */
	@Override
	public boolean hasProperty(String name) {
		return stateKey.equalsIgnoreCase(name);
	}

}
