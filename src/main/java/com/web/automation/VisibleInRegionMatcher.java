/*
 * Matches nodes whose bounds contain (x, y) and whose view is VISIBLE with a visible on-screen
 * area; findOpaqueNode collects every such node in a layer.
 */
package com.web.automation;

import android.graphics.Rect;
import android.view.View;

final class VisibleInRegionMatcher implements NodeMatcher {
	final int x;
	final int y;

	VisibleInRegionMatcher(int x, int y) {
		super();
		this.x = x;
		this.y = y;
	}

	@Override
	public boolean matches(ViewNode node) {
		boolean res = false;
        Rect visRect = new Rect();

		if ((node != null) && (node.getView() != null)) {
			View v = node.getView();
			boolean visible = v.getGlobalVisibleRect(visRect);
			res = node.getBounds().contains(x, y) && visible && (v.getVisibility() == View.VISIBLE);
		}
		return res;
	}
}
