package com.web.automation;

import android.view.View;

import java.util.UUID;

/**
 * 
 * Handler registered under a fixed UUID that supports no properties.
 */
public class StubAccessor extends ViewPropertyProvider {
	
	/**
	 * Creates a new StubAccessor
	 */
	public StubAccessor() {
		// No names are added, and track returns null for every name.
		super(UUID.fromString("3E063B08-7146-4846-88E0-F12174E36B3C"));
	}	

	@Override
	public Object track(View v, String name, Object[] args) {
		return null;
	}
	
}
