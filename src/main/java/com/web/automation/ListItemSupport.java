/*
 * Tag-name support for LI in any case, reading value through Element.getAttributes.
 */
package com.web.automation;

import java.util.UUID;

class ListItemSupport extends TagNameSupport {
	public ListItemSupport() {
		super(UUID.fromString("B274E1FF-D78A-48c7-A454-4086C05AC8A7"), new int[] {}, new String[] {}, new String[] { "value" }, new String("LI"));
	}

}
