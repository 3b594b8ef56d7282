/*
 * Base for supports with a fixed UUID and no properties by default: hasProperty answers false and
 * getProperty throws, so subclasses override both and supply matches.
 */
package com.web.automation;

import java.util.UUID;

public abstract class AbstractSupport implements MatchableSupport {

	private final UUID id;

	public AbstractSupport(UUID id) {
		this.id = id;
	}

	@Override
	public Object getProperty(String name, Element object) throws UnsupportedPropertyException {
		throw new UnsupportedPropertyException(name);
	}

	@Override
	public UUID getId() {
		return id;
	}

	@Override
	public boolean hasProperty(String propname) {
		return false;
	}

}
