/*
 * Answers the wMax, wMin and wPosition names for a view. It uses the ProgressBar or AbsSeekBar
 * getters when the view has that type, and reflective calls of the same method names otherwise.
 * Each reader falls back to 0 when the reflective call yields null.
 */
package com.web.automation;

import android.view.View;
import android.widget.AbsSeekBar;
import android.widget.ProgressBar;

import java.lang.reflect.Method;
import java.util.UUID;

/**
 *	Get max, min and current position for a ProgressBar.
 *
 *	@see ProgressBar
 */
public class ProgressBarAccessor extends ViewPropertyProvider {
	
	private static final String positionKey = "wPosition";
	private static final String minKey = "wMin";
	private static final String maxKey = "wMax";

	/**
	 * Creates a new ProgressBarAccessor.
	 */
	public ProgressBarAccessor() {
		super(UUID.fromString("ADD0919D-179B-4981-9C53-3F8AA7EB383A"));
		names.add(maxKey);
		names.add(minKey);
		names.add(positionKey);
	}
	
	private int readMaximum(View v) {
		int max;
		
		if (v instanceof ProgressBar) {
			max = ((ProgressBar)v).getMax();
		} else {
			// Views that are not ProgressBars are asked through a reflective getMax, and a null
			// result becomes 0.
			Method m = ReflectionUtils.findMethod(v, "getMax", null, int.class);
			Integer result = (Integer)ReflectionUtils.invokeMethod(m, v, null);
			max = (result != null) ? result.intValue() : 0;
		}
		return max;
	}
	
	private int readMinimum(View v) {
		int max = 0;
		
		// AbsSeekBar views report 0 without any lookup, while other views go through a reflective
		// getMin.
		if (!(v instanceof AbsSeekBar)) {
			Method m = ReflectionUtils.findMethod(v, "getMin", null, int.class);
			Integer result = (Integer)ReflectionUtils.invokeMethod(m, v, null);
			max = (result != null) ? result.intValue() : 0;
		}
		return max;
	}
	
	private int readProgress(View v) {
		int position;
		
		// Only AbsSeekBar uses the direct getter, so a plain ProgressBar also takes the reflective
		// path.
		if (v instanceof AbsSeekBar) {
			position = ((AbsSeekBar)v).getProgress();
		} else {
			Method m = ReflectionUtils.findMethod(v, "getProgress", null, int.class);
			Integer result = (Integer)ReflectionUtils.invokeMethod(m, v, null);
			position = (result != null) ? result.intValue() : 0;
		}
		return position;
	}
	
	/**
	 * Tracks the maximum, minimum and position values
	 */
	@Override
	public Object track(View v, String name, Object[] parameters) {
		final Integer value;
		
		// Names compare case-insensitively, so "WMAX" matches, and an unknown name returns null.
		if(maxKey.equalsIgnoreCase(name)) {
			value = readMaximum(v);
		} else if(positionKey.equalsIgnoreCase(name)) {
			value = readProgress(v);
		} else if(minKey.equalsIgnoreCase(name)) {
			value = readMinimum(v);
		} else
			value = null;
		
		return value;
	}

}
