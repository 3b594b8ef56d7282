/*
 * Tag-code support for code 14, reading align, src and type through Element.getAttributes.
 */
package com.web.automation;

import java.util.UUID;

class ImageSupport extends TagIdSupport {

	public ImageSupport() {
		
		super(UUID.fromString("1FD849E7-44C4-460f-8F51-ABC06B9089E9"), new int[] { 14 }, new String[] { "" }, 
			  new String[] { "align", "src", "type" });
					
	}
}
