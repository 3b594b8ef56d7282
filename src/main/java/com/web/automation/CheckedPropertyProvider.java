/*
 * Exposes one property, wChecked, matched case-insensitively in track, whose value is
 * ViewUtils.isChecked2 for the view boxed as a Boolean; any other name yields null.
 */
package com.web.automation;

import android.view.View;

import java.util.UUID;

public class CheckedPropertyProvider  extends ViewPropertyProvider {
	
	private static final String checkedKey = "wChecked";

	public CheckedPropertyProvider() {
		super(UUID.fromString("EF45D85C-3588-4f98-9140-405DEFA13445"));
		names.add(checkedKey);
	}

	@Override
	public Object track(View view, String name, Object[] extraInfo) {
		Object value = null;
		if (checkedKey.equalsIgnoreCase(name)) {
			boolean checked = ViewUtils.isChecked2(view);
			value = Boolean.valueOf(checked);
		}
		return value;
	}

}
