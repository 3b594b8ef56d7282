/*
 * Attribute support that matches on the element's own tag code instead of the cached index from
 * ElementLocator, accepting any code listed in tagIds.
 */
package com.web.automation;

import java.util.UUID;

abstract class TagIdSupport extends AttributeSupport {

	public TagIdSupport(UUID id, int[] ids, String[] attributeNames, String[] stateNames) {
		super(id, ids, attributeNames, stateNames);
	}

	@Override
	public boolean matches(Element element) {
		boolean result = false;
		int tagCode = element.getTagCode();
		for (int i = 0; i < tagIds.length; i++) {
			if (tagCode == tagIds[i]) {
				result = true;
				break;
			}
		}
		return result;
	}
}
