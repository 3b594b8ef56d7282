/*
 * Tag-code support for code 17: defaultChecked, checked and value come from Element.getProperty,
 * the ten other names from Element.getAttributes.
 */
package com.web.automation;

import java.util.UUID;

class CheckableInputSupport extends TagIdSupport {
	public CheckableInputSupport() {
		super(UUID.fromString("E6735C3E-ED7B-41cb-9224-374CBCD34BF8"), new int[] { 17 }, new String[] { "defaultChecked", "checked", "value" }, new String[] { "accessKey",
				"align", "alt", "disabled", "maxLength", "multiple", "readOnly", "size", "src", "type" });
	}

}
