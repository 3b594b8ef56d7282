/*
 * View property provider with a fixed UUID whose track returns null for every view, property and
 * argument list.
 */
package com.web.automation;

import android.view.View;

import java.util.UUID;

public class DefaultViewHandler extends ViewPropertyProvider {

	public DefaultViewHandler() {
		super(UUID.fromString("AF4DF9F6-AB9D-4e42-8684-C65B17384FA5"));
	}

	@Override
	public Object track(View obj, String propertyName, Object[] arguments) {
		return null;
	}
	
}
