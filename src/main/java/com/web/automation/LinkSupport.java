/*
 * Attribute support matched by cached index 15, reading accessKey, href and target through
 * Element.getAttributes.
 */
package com.web.automation;

import java.util.UUID;

class LinkSupport extends AttributeSupport {

	public LinkSupport() {
		super(UUID.fromString("792B8251-9B71-4303-BE27-6AD89CAE7F9C"), new int[] { 15 }, new String[] { "" }, new String[] { "accessKey", "href", "target" });

	}

}
