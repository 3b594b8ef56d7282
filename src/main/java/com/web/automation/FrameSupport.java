/*
 * Tag-code support for code 7, reading src through Element.getAttributes.
 */
package com.web.automation;

import java.util.UUID;

class FrameSupport extends TagIdSupport {
	public FrameSupport() {
		super(UUID.fromString("F2FA2411-7759-4919-AE16-4DE5A0CC2D2F"), new int[] { 7 }, new String[] {}, new String[] { "src" });
	}

}
