package com.web.automation;

import android.view.View;

import java.util.UUID;

/**
 * Handler registered under a fixed UUID that supports no properties.
 */
public class PlaceholderAccessor extends ViewPropertyProvider {
	/**
	 * Exposed as a public constant. The constructor adds no names, so no property is listed.
	 */
	public final static UUID uuid2 = UUID.fromString("106BB607-2CFB-4ef1-A916-48B0C314E1F8");

	public PlaceholderAccessor() {
		super(uuid2);
	}

	/**
	 * Always returns null.
	 *
	 * @param v the View this tracks
	 */
	@Override
	public Object track(View v, String name, Object[] params) {
		return null;
	}

}
