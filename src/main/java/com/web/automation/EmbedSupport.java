/*
 * Attribute support matched by cached index 11, reading align, alt and src through
 * Element.getAttributes.
 */
package com.web.automation;

import java.util.UUID;

class EmbedSupport extends AttributeSupport {
	public EmbedSupport() {
		super(UUID.fromString("10B869FA-5A1F-4600-9966-5FE9A62C7710"), new int[] { 11 }, new String[] {}, new String[] { "align", "alt", "src" });
	}

}
