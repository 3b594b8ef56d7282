/*
 * Supplies three integer properties of an action bar view, picked by case-insensitive name in
 * track. The options menu item count is read by reflection from the view's mOptionsMenu.mItems.
 * The navigation item count and the selected navigation index come from the action bar of the
 * activity that ViewInspector2.getCurrentActivity returns. The constructor puts the three names
 * into the inherited names set so that accepts can match them, and any other name makes track
 * return null.
 */
package com.web.automation;

import android.app.ActionBar;
import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.UUID;

public class ActionBarPropertyProvider extends ViewPropertyProvider{

	private static final String itemCountName = "wItemCount";
	private static final String navItemCountName = "wNavItemCount";
	private static final String selectedNavItemName = "wSelectedNavItem";
	
	public ActionBarPropertyProvider() {
		super(UUID.fromString("CC5708B0-0366-4518-9B81-A7AE280ABBEE"));
		names.add(itemCountName);
		names.add(navItemCountName);
		names.add(selectedNavItemName);
	}

	/**
	 * Gives 0 when the view has no mOptionsMenu field, when that field is null, or when its mItems
	 * value is null, because the ReflectionUtils lookups return null instead of throwing in those
	 * cases.
	 */
	private int getOptionsMenuItemCount(View view) {
		int menuItemCount = 0;
		Field optionMenu = ReflectionUtils.findField(view, "mOptionsMenu");
		Object menuObject = ReflectionUtils.getFieldValue(optionMenu, view);
		if (menuObject != null) {
			Field menuItemsField = ReflectionUtils.findField(menuObject,"mItems");
			Object menuItemsObject = ReflectionUtils.getFieldValue(menuItemsField, menuObject);
			if (menuItemsObject != null) {
				Method sizeMethod = ReflectionUtils.findMethod(menuItemsObject,"size",null,int.class);
				menuItemCount = (Integer)ReflectionUtils.invokeMethod(sizeMethod,menuItemsObject,null);
			}			
		}
		return menuItemCount;
	}

	private int getNavigationItemCount2(View view) {
		// The count comes from the current activity's action bar; the passed view takes no part in
		// it.
		Activity activity = ViewInspector2.getCurrentActivity();
		ActionBar actionBar = activity.getActionBar();
		return actionBar.getNavigationItemCount();
	}

	private int getSelectedNavigationIndex2(View view) {
		Activity activity = ViewInspector2.getCurrentActivity();
		ActionBar actionBar = activity.getActionBar();
		return actionBar.getSelectedNavigationIndex();
	}
	
	@Override
	public Object track(View view, String name, Object[] extraInfo) {
		Integer value = null; 
		if (itemCountName.equalsIgnoreCase(name)) {
			value = getOptionsMenuItemCount(view);
		} else if (navItemCountName.equalsIgnoreCase(name)) {
			value = getNavigationItemCount2(view);
		} else if (selectedNavItemName.equalsIgnoreCase(name)) {
			value = getSelectedNavigationIndex2(view);
		}
		return value;
	}

}
