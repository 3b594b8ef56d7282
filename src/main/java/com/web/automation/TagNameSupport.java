/*
 * Attribute support that matches when the element's tag name equals the given name ignoring case;
 * an element with no tag name never matches.
 */
package com.web.automation;

import java.util.UUID;

abstract class TagNameSupport extends AttributeSupport {

	private final String tagName;

	public TagNameSupport(UUID id, int[] ids, String[] attributeNames, String[] stateNames, String tagName) {
		super(id, ids, attributeNames, stateNames);
		this.tagName = tagName;
	}

	@Override
	public boolean matches(Element element) {
		return tagName.equalsIgnoreCase(element.getTagName());
	}
}
