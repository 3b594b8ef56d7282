/*
 * Exposes a container's child count and the index of its checked child, using ViewUtils to read
 * the children and their checked state. Names are matched case-insensitively in track, and any
 * other name gives null.
 */
package com.web.automation;

import android.view.View;

import java.util.UUID;

public class SelectedItemPropertyProvider extends ViewPropertyProvider{

	private final String itemCountKey = "wItemCount";
	private final String selectedItemKey = "wSelectedItem";
	
	public SelectedItemPropertyProvider() {
		super(UUID.fromString("55FE907D-772F-4a45-9527-38964A9048B7"));
		names.add(itemCountKey);
		names.add(selectedItemKey);
	}
	
	private int getItemCount(View view) {
		return ViewUtils.getChildCount2(view);
	}

	private int getSelectedItemIndex(View view) {
		int itemCount = ViewUtils.getChildCount2(view);
		int selectedItem = -1;
		// Scans every child and keeps the last checked index, so with children 1 and 3 checked the
		// result is 3. A result of -1 means no child is checked or there are no children.
		for (int i = 0;i < itemCount;i++) {
			View child = ViewUtils.getChildAt2(view,i);
			if (child != null) {
				if (ViewUtils.isChecked2(child)) {
					selectedItem = i;
				} 
			}
		}
		return selectedItem;
	}
	
	@Override
	public Object track(View view, String name, Object[] extraInfo) {
		Integer value = null;
		if (itemCountKey.equalsIgnoreCase(name)) {
			value = getItemCount(view);
		} else if (selectedItemKey.equalsIgnoreCase(name)) {
			value = getSelectedItemIndex(view);
		}
		return value;
	}
}
