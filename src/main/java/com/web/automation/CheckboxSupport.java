/*
 * Exposes one synthetic property, wChecked, for elements whose cached index is 20, by reading the
 * element's checked property and turning it into a Boolean. The name is compared ignoring case,
 * and a timeout is reported as an unsupported property.
 */
package com.web.automation;

import java.util.UUID;
import java.util.concurrent.TimeoutException;

public class CheckboxSupport implements MatchableSupport {
	public static final String CHECKED_PROP = "wChecked";

	private final UUID id = UUID.fromString("EF45D85C-3588-4f98-9140-405DEFA13445");

	@Override
	public Object getProperty(String name, Element object) throws UnsupportedPropertyException {
		if (!CHECKED_PROP.equalsIgnoreCase(name))
			throw new UnsupportedPropertyException(name);
		try {
			String result = object.getProperty("checked");
			// Only "true" in any case gives TRUE; null, "false" or any other text gives FALSE.
			return Boolean.valueOf("true".equalsIgnoreCase(result));
		} catch (TimeoutException e) {
			throw new UnsupportedPropertyException(name);
		}
	}

	@Override
	public UUID getId() {
		return this.id;
	}

	@Override
	public boolean matches(Element element) {
		return ElementLocator.getCachedIndex(element) == 20;
	}

	@Override
	public boolean hasProperty(String propname) {
		return CHECKED_PROP.equalsIgnoreCase(propname);
	}
}
