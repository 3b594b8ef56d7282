/*
 * Attribute support matched by cached index 14, reading accessKey and align through
 * Element.getAttributes.
 */
package com.web.automation;

import java.util.UUID;

class LegendSupport extends AttributeSupport {
	public LegendSupport() {
		super(UUID.fromString("35D0B175-25AD-49ce-AA69-96EFC46848CA"), new int[] { 14 }, new String[] {}, new String[] { "accessKey", "align" });
	}

}
