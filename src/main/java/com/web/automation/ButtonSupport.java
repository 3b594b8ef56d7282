/*
 * Tag-code support for code 12, reading accessKey, disabled and value through
 * Element.getAttributes.
 */
package com.web.automation;

import java.util.UUID;

class ButtonSupport extends TagIdSupport {

	public ButtonSupport() {
		super(UUID.fromString("A827D62C-5FCF-4303-8B9A-274A13952FDF"), new int[] { 12 }, new String[] { "" }, new String[] { "accessKey", "disabled", "value" });
	}
}
