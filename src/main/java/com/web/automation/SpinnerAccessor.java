/*
 * Answers item count, selected position and drop-down state for a spinner-like view, each under a
 * case-insensitive name. AbsSpinner views use their own getters, and other views are queried
 * through reflective calls of the same method names. The drop-down state always comes from a
 * private popup field. Unknown names return null.
 */
package com.web.automation;

import android.view.View;
import android.widget.AbsSpinner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.UUID;

/**
 *	Get stats for a Spinner.
 *
 *	@see AbsSpinner
 */
public class SpinnerAccessor extends ViewPropertyProvider {
	public static final String itemCountKey = "wItemCount";
	public static final String selectedItemKey = "wSelectedItem";
	public static final String dropDownOpenedKey = "wIsDropDownOpened";

	/**
	 * Creates a new SpinnerAccessor
	 */
	public SpinnerAccessor() {
		super(UUID.fromString("849F0D9B-4E95-4015-AC00-CD500EA6206E"));
		names.add(dropDownOpenedKey);
		names.add(itemCountKey);
		names.add(selectedItemKey);
	}
	
	/**
	 * AbsSpinner views return getCount directly, and other views call getCount reflectively.
	 */
	private int readItemCount(View v) {
		if (v instanceof AbsSpinner)
			return ((AbsSpinner)v).getCount();
		else {
			Method getCount = ReflectionUtils.findMethod(v, "getCount", null, int.class);
			return ((Integer)ReflectionUtils.invokeMethod(getCount, v, null)).intValue();
		}
	}
	
	private int readSelectedIndex(View v) {
		Integer selected = Integer.valueOf(0);
		if (v instanceof AbsSpinner)
			selected = ((AbsSpinner)v).getSelectedItemPosition();
		else {
			Method getSelected = ReflectionUtils.findMethod(v, "getSelectedItemPosition", null, int.class);
			// A null reflective result is turned into 0 by the return below.
			selected = (Integer)ReflectionUtils.invokeMethod(getSelected, v, null);
		}
		
		return selected != null ? selected.intValue() : 0;
	}
	
	private boolean isDropDownOpened(View v) {
		// Reads the view's mPopup field reflectively and asks the popup isShowing. A missing popup
		// or a null answer counts as closed and gives false.
		Field popupField = ReflectionUtils.findField(v, "mPopup");
		Object popup = ReflectionUtils.getFieldValue(popupField, v);
		
		Boolean isShowing = Boolean.valueOf(false);
		
		if (popup != null) {
			Method showingMethod = ReflectionUtils.findMethod(popup, "isShowing", null, boolean.class);			
			Object result = ReflectionUtils.invokeMethod(showingMethod, popup, null);
			isShowing = (Boolean)result;
		}
		
		return isShowing != null ? isShowing.booleanValue() : false;
	}
	
	/**
	 * Tracks properties for a Spinner included in the {@link SpinnerAccessor#SpinnerAccessor() Property Set}
	 * 
	 * @param name The name of the property.
	 * @return null if the property is not supported, otherwise its value.
	 */
	@Override
	public Object track(View v, String name, Object[] parameters) {
		Object result = null;
		
		// Results are boxed: a Boolean for the drop-down name and an Integer for the other two.
		if (dropDownOpenedKey.equalsIgnoreCase(name))
			result = isDropDownOpened(v);
		else if (itemCountKey.equalsIgnoreCase(name))
			result = readItemCount(v);
		else if (selectedItemKey.equalsIgnoreCase(name)) {
			result = readSelectedIndex(v);
		}
		
		return result;
	}


}
