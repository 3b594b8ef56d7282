package com.web.automation;

import android.graphics.Rect;
import android.view.View;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Collects the shown nodes of the same window that are drawn after a node (outside its subtree)
 * and overlap it.
 */
public class ViewNodeCollector {
	public static Collection collect(ViewNode node) {
		ViewNode root = node;
		while (root.parent != null) {
			root = root.parent;
		}
		ArrayList<ViewNode> result = new ArrayList<ViewNode>();
		collectAfter(root, node, node.getBounds(), new boolean[1], result);
		return result;
	}

	private static void collectAfter(ViewNode current, ViewNode node, Rect bounds, boolean[] passed,
			ArrayList<ViewNode> result) {
		if (current == node) {
			passed[0] = true;
			return;
		}
		if (passed[0] && current.getView().getVisibility() == View.VISIBLE && Rect.intersects(current.getBounds(), bounds)) {
			result.add(current);
		}
		for (ViewNode child : current.children) {
			collectAfter(child, node, bounds, passed, result);
		}
	}
}
