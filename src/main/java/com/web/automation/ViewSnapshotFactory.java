package com.web.automation;

import android.view.View;

/**
 * A window event: "windowOpened" or "windowClosed", the window's root view and its id.
 */
public class ViewSnapshotFactory {
	public final String name;
	public final View view;
	public final int windowId;

	public ViewSnapshotFactory(String name, View view, int windowId) {
		this.name = name;
		this.view = view;
		this.windowId = windowId;
	}
}
