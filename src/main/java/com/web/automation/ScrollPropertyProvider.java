/*
 * Exposes a view's scroll state as three integer properties, position, min and max, picked
 * case-insensitively in track. Any other name gives null.
 */
package com.web.automation;

import android.view.View;

import java.lang.reflect.Method;
import java.util.UUID;

public class ScrollPropertyProvider  extends ViewPropertyProvider {

	
	private static final String positionKey = "wPosition";
	private static final String minKey = "wMin";
	private static final String maxKey = "wMax";
	
	public ScrollPropertyProvider() {
		super(UUID.fromString("3F9DDCDD-FAA8-4f91-B80B-F8FFB9E0677C"));
		names.add(maxKey);
		names.add(minKey);
		names.add(positionKey);
	}

	/**
	 * Reports the horizontal offset unless it is 0, and the vertical offset in that case. For
	 * example, scrollX 0 with scrollY 120 gives 120, and scrollX 40 gives 40 whatever scrollY is.
	 */
	private Integer getScrollPosition(View view) {
		Integer x = view.getScrollX(); 
		if (x.intValue() == 0) {
			return view.getScrollY();
		} else {
			return x;
		}
	}
	
	
	private Integer getScrollMin(View view) {
		// The minimum is always reported as 0.
		return 0;
	} 

	private Integer getScrollMax(View view) {
		Integer value = 0;
		
		// Max is the scroll range minus the visible size, so computeVerticalScrollRange 2000 on an
		// 800-pixel-high view gives 1200. The range methods are protected View methods, hence the
		// reflection. The vertical block runs second, so a view that scrolls both ways reports its
		// vertical max. A view that can't scroll either way reports 0.
		if ((view.canScrollHorizontally(1)) || (view.canScrollHorizontally(-1))) {
			Method scrollRange = ReflectionUtils.findMethod(view, "computeHorizontalScrollRange",null,int.class);
			if (scrollRange != null) {
				value = (Integer)ReflectionUtils.invokeMethod(scrollRange, view, null);
				if (value != null) {
					value = value - view.getWidth();
				}
			}
		}
		
		if ((view.canScrollVertically(1)) || (view.canScrollVertically(-1))) {
			Method scrollRange = ReflectionUtils.findMethod(view, "computeVerticalScrollRange",null,int.class);
			if (scrollRange != null) {
			 	value = (Integer)ReflectionUtils.invokeMethod(scrollRange, view, null);
			 	if (value != null) {
			 		value = value - view.getHeight();
			 	}
			}
		}
		
		return value; 
	}
	
	@Override
	public Object track(View view, String name, Object[] extraInfo) {
		Object value = null;
		if (maxKey.equalsIgnoreCase(name)) {			
			value = getScrollMax(view);
		} else if (minKey.equalsIgnoreCase(name)) {
			value = getScrollMin(view);
		} else if (positionKey.equalsIgnoreCase(name)) {
			value = getScrollPosition(view);
		}
		return value;
	}

}
