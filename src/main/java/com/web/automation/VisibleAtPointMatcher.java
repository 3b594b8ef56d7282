/*
 * Accepts a node only when its bounds contain (x, y), getGlobalVisibleRect reports some part of
 * its view visible, and the view's visibility is VISIBLE; a null node or a node with no view never
 * matches.
 */
package com.web.automation;

import android.graphics.Rect;
import android.view.View;

final class VisibleAtPointMatcher implements NodeMatcher {
	final int x;
	final int y;

	VisibleAtPointMatcher(int x, int y) {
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
			boolean check1 = node.getBounds().contains(x, y);
			boolean check2 = visible;
			boolean check3 = v.getVisibility() == View.VISIBLE;
			res = check1 && check2 && check3;
		}
		return res;
	}
}
