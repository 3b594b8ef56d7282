package com.web.automation;

import android.graphics.Rect;
import android.view.View;

/**
 * 
 * Properties that are common to all Views.
 *
 */
public class ViewPropertyHelper {

	/**
	 * Names match ignoring case. Left and Top return the same screen bounds as ScreenLeft and
	 * ScreenTop.
	 */
	public static PropertyResult readProperty(View v, String name) {
		PropertyResult result = new PropertyResult();
		
		if ("Enabled".equalsIgnoreCase(name)) {
			result.value = Boolean.valueOf(v.isEnabled());
			result.found = true;
		} else if ("Height".equalsIgnoreCase(name)) {
			result.value = Integer.valueOf(v.getHeight());
			result.found = true;
		} else if ("Width".equalsIgnoreCase(name)) {
			result.value = Integer.valueOf(v.getWidth());
			result.found = true;
		} else if ("Left".equalsIgnoreCase(name)) {
			result.value = Integer.valueOf(ViewBounds.getScreenBounds(v).left);
			result.found = true;
		} else if ("ScreenLeft".equalsIgnoreCase(name)) {
			result.value = Integer.valueOf(ViewBounds.getScreenBounds(v).left);
			result.found = true;
		} else if ("ScreenTop".equalsIgnoreCase(name)) {
			result.value = Integer.valueOf(ViewBounds.getScreenBounds(v).top);
			result.found = true;
		} else if ("Top".equalsIgnoreCase(name)) {
			result.value = Integer.valueOf(ViewBounds.getScreenBounds(v).top);
			result.found = true;
		} else if ("Visible".equalsIgnoreCase(name)) {
			result.value = v.isShown();
			result.found = true;
		} else if ("VisibleOnScreen".equalsIgnoreCase(name)) {
			result.found = true;
			result.value = isVisibleOnScreen(v);
		}
		
		return result;
	}
	
	/**
	 * Determines whether or not the element is visible for the user. 
	 * 
	 * @return true if the element is shown and can be found at one of its
	 *         points of interest on screen.
	 */
	public static boolean isVisibleOnScreen(View v) {
		// Each check runs only if the one before it passed. A view with no node in the window tree
		// is not visible.
		boolean isVisibleOnScreen = v.isShown();
		if (isVisibleOnScreen) {
			Rect globalRect = new Rect();
			isVisibleOnScreen = v.getGlobalVisibleRect(globalRect);
			if (isVisibleOnScreen) {
				WindowLayer[] windows = ViewInspector2.getRootNodes();
				ViewNode n = ViewTreeSearch.findNodeForView(v, windows);
				if (n == null) {
					return false;
				}
				if (ViewNodeCollector.collect(n).size() > 0) {

					/*
					 * Take center of view as first point of interest, then left-top, right-bottom,
					 * left-bottom and right-top. The first point at which the view is found returns true.
					 */
					int[] x = new int[5];
					// Example: for a rect of left 10, top 20, right 110, bottom 60, the points
					// tried are (60,40), (10,20), (110,60), (10,60) and (110,20).
					x[0] = globalRect.left + globalRect.width() / 2;
					x[1] = globalRect.left;
					x[2] = globalRect.right;
					x[3] = globalRect.left;
					x[4] = globalRect.right;
					
					int[] y = new int[5];
					y[0] = globalRect.top + globalRect.height() / 2;
					y[1] = globalRect.top;
					y[2] = globalRect.bottom;
					y[3] = globalRect.bottom;
					y[4] = globalRect.top;

					for (int i=0; i < 5; i++) {
						isVisibleOnScreen = ViewTreeSearch.containsViewAt(windows, v, x[i], y[i]);
						if (isVisibleOnScreen) {
							break;
						}
					}
				}
			}
		}
		return isVisibleOnScreen;
	}

	
	/**
	 * Gets an array of all supported properties.
	 * 
	 * @return an array of all properties handled by {@link #readProperty(View, String)}
	 */
	public static String[] getPropertyNames() {
		// This list must match the names handled in readProperty, because ViewInfoAccessor
		// registers exactly these.
		String[] answer = {
			"Enabled",
			"Height",
			"Width",
			"Left",
			"ScreenLeft",
			"ScreenTop",
			"Top",
			"Visible",
			"VisibleOnScreen",
		};
		
		return answer;
	}
}
