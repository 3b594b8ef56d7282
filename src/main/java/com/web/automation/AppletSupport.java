/*
 * Attribute support matched by cached index 2, reading align, alt and codeBase through
 * Element.getAttributes.
 */
package com.web.automation;

import java.util.UUID;

class AppletSupport extends AttributeSupport {
	public AppletSupport() {
		super(UUID.fromString("1126E072-C56F-4e59-805D-444721250E4F"), new int[] { 2 }, new String[] { "" }, new String[] { "align", "alt", "codeBase" });
	}

}
