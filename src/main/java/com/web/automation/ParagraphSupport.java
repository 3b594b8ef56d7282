/*
 * Tag-name support for P in any case, reading align through Element.getAttributes.
 */
package com.web.automation;

import java.util.UUID;

class ParagraphSupport extends TagNameSupport {
	public ParagraphSupport() {
		super(UUID.fromString("722386F5-0748-48c1-A404-0C303863714D"), new int[] { }, new String[] {}, new String[] { "align" }, new String("P"));
	}

}
