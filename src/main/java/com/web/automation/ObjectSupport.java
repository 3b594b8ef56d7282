/*
 * Tag-name support for OBJECT in any case, reading align, codeBase, codeType and type through
 * Element.getAttributes.
 */
package com.web.automation;

import java.util.UUID;

class ObjectSupport extends TagNameSupport {
	public ObjectSupport() {
		super(UUID.fromString("C94C9DCC-BF8A-4e5c-9EB2-51CB7F4EAE04"), new int[] {}, new String[] {}, new String[] { "align", "codeBase", "codeType", "type" }, new String("Object"));
	}

}
