/*
 * Answers view properties, trying the common names from ViewPropertyHelper first and then Exists,
 * JavaClassName and JavaFullClassName. Because the helper is consulted before the local names, a
 * name present in both would be answered by the helper.
 */
package com.web.automation;

import android.view.View;
import android.view.ViewGroup;

import java.util.UUID;

/**
 *	Learn about {@link View}'s appearance and position.
 */
public class ViewInfoAccessor extends ViewPropertyProvider {
	public static final String existsKey = "Exists";
	public static final String javaClassNameKey = "JavaClassName";
	public static final String javaFullClassNameKey = "JavaFullClassName";

	/**
	 * Creates a new ViewInfoAccessor
	 */
	public ViewInfoAccessor() {
		super(UUID.fromString("2CFFDC9E-4E91-4ea7-8A9F-5AEAF90A47D2"));
		names.add(existsKey);
		names.add(javaClassNameKey);
		names.add(javaFullClassNameKey);
		String[] props = ViewPropertyHelper.getPropertyNames();
		for (int i = 0; i < props.length; i++) {
			names.add(props[i]);
		}
	}
	
	/**
	 * Waits for idle first. A view counts as attached only if it has a parent and its root view
	 * is, by identity, the root of one of the visible root views.
	 */
	private static boolean isAttached(View v) {
		boolean exists = false;
		
		ViewInspector2.waitForIdle();
		if (v.getParent() != null) {
			final View[] roots = ViewInspector2.getVisibleRootViews();
			View rootView = v.getRootView();
			for (int i = 0; i < roots.length; i++) {
				if (rootView == roots[i].getRootView()) {
					exists = true;
					break;
				}
			}
		} 
		
		
		return exists;
	}
	
	private static String getSimpleClassName(View v) {
		return getViewClass(v).getSimpleName();
	}
	
	private static String getFullClassName(View v) {
		return getViewClass(v).getName();
	}

	private static Class getViewClass(View v) {
		Class clz;
		// Root layouts are reported as ViewGroup, so for them JavaClassName gives "ViewGroup" and
		// JavaFullClassName gives "android.view.ViewGroup".
		if (ViewTypeMapper.isRootLayout(v))
			clz = ViewGroup.class;
		else
			clz = v.getClass();
		return clz;
	}
	
	@Override
	public Object track(View v, String name, Object[] parameters) {
		Object result = null;
		
		PropertyResult p = ViewPropertyHelper.readProperty(v, name);
		// Names the helper does not know fall through to the local ones, and any other name
		// returns null.
		if (p.found)
			result = p.value;
		else if (existsKey.equalsIgnoreCase(name)) {
			result = Boolean.valueOf(isAttached(v));
		} else if (javaClassNameKey.equalsIgnoreCase(name)) {
			result = getSimpleClassName(v);
		} else if (javaFullClassNameKey.equalsIgnoreCase(name)) {
			result = getFullClassName(v);
		}
		
		return result;
	}

}
