package com.web.automation;

import android.view.View;

/**
 * Finds the deepest shown node at a screen point; later children are drawn on top, so they are
 * tried first.
 */
public class HitTester {
	public static ViewNode hitTest(ViewNode node, int x, int y) {
		if (node == null || node.getView().getVisibility() != View.VISIBLE || !node.getBounds().contains(x, y)) {
			return null;
		}
		for (int i = node.children.size() - 1; i >= 0; i--) {
			ViewNode hit = hitTest(node.children.get(i), x, y);
			if (hit != null) {
				return hit;
			}
		}
		return node;
	}

	/**
	 * True if the node hit at the point is the view's node or lies inside it.
	 */
	public static boolean isViewAt(ViewNode root, View v, int x, int y) {
		for (ViewNode n = hitTest(root, x, y); n != null; n = n.parent) {
			if (n.getView() == v) {
				return true;
			}
		}
		return false;
	}
}
