/*
 * Attribute support for cached index 25: value via Element.getProperty; accessKey, disabled,
 * maxLength and readOnly via Element.getAttributes.
 */
package com.web.automation;

import java.util.UUID;

class TextAreaSupport extends AttributeSupport {
	public TextAreaSupport() {
		super(UUID.fromString("A32C0AC5-F5A9-4a00-A748-9041CA70410E"), new int[] { 25 }, new String[] { "value" }, new String[] { "accessKey", "disabled", "maxLength", "readOnly" });
	}

}
