/*
 * Attribute support matched by cached index 13, reading accessKey and for through
 * Element.getAttributes.
 */
package com.web.automation;

import java.util.UUID;

class LabelSupport extends AttributeSupport {
	public LabelSupport() {
		super(UUID.fromString("47E18AB2-9EC1-45a4-9E4C-E9BB609310CD"), new int[] { 13 }, new String[] {}, new String[] { "accessKey", "for" });
	}

}
