/*
 * Tag-name support for METER in any case, reading value through Element.getAttributes.
 */
package com.web.automation;

import java.util.UUID;

class MeterSupport extends TagNameSupport {
	public MeterSupport() {
		super(UUID.fromString("E8CEC98E-DEDE-4de8-AD97-C28CB4B1D918"), new int[] {}, new String[] {}, new String[] { "value" }, new String("METER"));
	}

}
