package com.web.automation;

import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;

import java.lang.reflect.Method;
import java.util.UUID;

/**
 *	Gather details about TabHost and TabWidget controls.
 *
 *	@see android.widget.TabHost
 *	@see android.widget.TabWidget
 */
public class TabHostAccessor extends ViewPropertyProvider {
	
	 private static final String tabCountKey = "wTabCount";
	 private static final String focusedTabKey = "wFocusedTab";


	/**
	 * Creates a new TabHostAccessor
	 */
	public TabHostAccessor() {
		super(UUID.fromString("32C1FC79-956C-42e7-A75C-0E72A2696D57"));
		names.add(focusedTabKey);
		names.add(tabCountKey);
	}
	
	/**
	 * TabHost views are read directly; any other view calls getCurrentTab by reflection.
	 */
	private int readFocusedTab(View v) {
		if (v instanceof TabHost)
			return ((TabHost)v).getCurrentTab();
		else {
			Method m = ReflectionUtils.findMethod(v, "getCurrentTab", null, int.class);
			return ((Integer)ReflectionUtils.invokeMethod(m, v, null)).intValue();
		}
	}
	
	private int readTabCount(View v) {
		// views that are not TabHosts are queried via reflection
		Integer count = 0;
		// A missing tab widget or a null count gives 0, on both the direct and the reflective
		// path.
		if (v instanceof TabHost) {
			TabWidget tw = ((TabHost)v).getTabWidget();
			if (tw != null)
				count = tw.getTabCount();
		} else {
			Method getTabWidget = ReflectionUtils.findMethod(v, "getTabWidget", null, null);
			Object tw = ReflectionUtils.invokeMethod(getTabWidget, v, null);
			
			if (tw != null) {
				Method getTabCount = ReflectionUtils.findMethod(tw, "getTabCount", null, int.class);
				count = (Integer)ReflectionUtils.invokeMethod(getTabCount, tw, null);
			}
		}
		
		return count != null ? count.intValue() : 0;
	}
	
	/**
	 * Tracks properties for a TabHost and TabWidget
	 * 
	 * @param name The name of the property
	 * @return null if the property is not supported, otherwise its value.
	 */
	@Override
	public Object track(View v, String name, Object[] parameters) {
		Integer result = null;
		
		
		// Keys match ignoring case; the result is an Integer, or null for any other name.
		if (focusedTabKey.equalsIgnoreCase(name)) {
			result = readFocusedTab(v);
		} else if (tabCountKey.equalsIgnoreCase(name)) {
			result = readTabCount(v);
		}
		
		return result;
	}

}
