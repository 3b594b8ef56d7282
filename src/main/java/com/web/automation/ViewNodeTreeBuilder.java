/*
 * Mirrors a view hierarchy as linked ViewNode objects, recursing depth-first so each node's
 * children keep the group's child order.
 */
package com.web.automation;

import android.view.View;
import android.view.ViewGroup;

/**
 * Builds the ViewNode tree of a view and its descendants.
 */
public class ViewNodeTreeBuilder {
	public static ViewNode buildTree(View view) {
		ViewNode node = new ViewNode(view);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View child = group.getChildAt(i);
				if (child != null) {
					ViewNode childNode = buildTree(child);
					// The parent link lets getIndexInSiblings and containsNode walk upward.
					childNode.parent = node;
					node.children.add(childNode);
				}
			}
		}
		return node;
	}
}
