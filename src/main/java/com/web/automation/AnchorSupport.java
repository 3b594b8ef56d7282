/*
 * Attribute support matched by cached index 27, reading accessKey, alt, href and target through
 * Element.getAttributes.
 */
package com.web.automation;

import java.util.UUID;

class AnchorSupport extends AttributeSupport {

	public AnchorSupport() {
		super(UUID.fromString("5FF46DAC-DABF-4beb-8878-F90ABBDDBCB4"), new int[] { 27 }, new String[] { "" }, new String[] { "accessKey", "alt", "href", "target" });

	}

}
