/*
 * Tag-name support for FONT in any case, reading color, face and size through
 * Element.getAttributes.
 */
package com.web.automation;

import java.util.UUID;

class FontSupport extends TagNameSupport {
	public FontSupport() {
		super(UUID.fromString("72097756-1FCC-4099-9D1E-6A998244B443"), new int[] {}, new String[] { "", }, new String[] { "color", "face", "size" }, new String("FONT"));
		
	}
}
