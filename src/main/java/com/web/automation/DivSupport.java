/*
 * Attribute support matched by cached index 18, reading align through Element.getAttributes.
 */
package com.web.automation;

import java.util.UUID;

class DivSupport extends AttributeSupport {
	
	public DivSupport() {
		super(UUID.fromString("AE63BF7A-B6F2-4b28-8B60-58933AC13945"), new int[] { 18 }, new String[] { "" }, new String[] { "align" });
	}
}
