package com.web.automation;

import android.view.View;

import java.util.NoSuchElementException;

/**
 * Reads a named property of a view from the first property set bound to the view's class that
 * has that name.
 */
public class ViewProperties {
	public static Object get(String name, View view, Object[] params) {
		EventSink[] sinks = ViewInspector2.getEventDispatcher().getViewElements(view);
		for (int i = 0; i < sinks.length; i++) {
			if (sinks[i].accepts(name)) {
				return sinks[i].track(view, name, params);
			}
		}
		throw new NoSuchElementException(name);
	}
}
