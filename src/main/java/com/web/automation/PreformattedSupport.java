/*
 * Tag-name support for PRE in any case, reading wrap through Element.getAttributes.
 */
package com.web.automation;

import java.util.UUID;

class PreformattedSupport extends TagNameSupport {
	public PreformattedSupport() {
		super(UUID.fromString("68FECC63-F95C-4755-88F0-5C8CFDAB0614"), new int[] { }, new String[] {}, new String[] { "wrap" }, new String("PRE"));
	}

}
