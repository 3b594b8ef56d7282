/*
 * Attribute support for cached index 45: position via Element.getProperty, value via
 * Element.getAttributes.
 */
package com.web.automation;

import java.util.UUID;

class ProgressSupport extends AttributeSupport {
	public ProgressSupport() {
		super(UUID.fromString("069B2597-DDCA-460c-BA1D-2D235689939D"), new int[] { 45 }, new String[] { "position" }, new String[] { "value" });
	}

}
