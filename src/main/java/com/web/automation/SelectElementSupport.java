/*
 * Attribute support for cached index 22: selectedIndex, length and value via Element.getProperty;
 * disabled, multiple and size via Element.getAttributes.
 */
package com.web.automation;

import java.util.UUID;

class SelectElementSupport extends AttributeSupport {

	public SelectElementSupport() {
		super(UUID.fromString("C0481E7C-1325-454c-B7D7-993B4C1ECA1C"), new int[] { 22 }, new String[] { "selectedIndex", "length", "value" },
				new String[] { "disabled", "multiple", "size" });
	}

}
