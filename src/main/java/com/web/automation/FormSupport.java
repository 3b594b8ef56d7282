/*
 * Attribute support for cached index 9: action and method via Element.getProperty, target via
 * Element.getAttributes.
 */
package com.web.automation;

import java.util.UUID;

class FormSupport extends AttributeSupport {
	public FormSupport() {
		super(UUID.fromString("A5ACEC06-AC25-4468-A894-9F2545A0423E"), new int[] { 9 }, new String[] { "action", "method" }, new String[] { "target" });
	}

}
