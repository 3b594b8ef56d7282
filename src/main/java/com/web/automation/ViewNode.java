package com.web.automation;

import android.graphics.Rect;
import android.view.View;

import java.util.ArrayList;

/**
 * One view of a window's tree, with its parent and children.
 */
public class ViewNode {
	ArrayList<ViewNode> children = new ArrayList<ViewNode>();
	ViewNode parent;
	private final View view;

	public ViewNode(View view) {
		this.view = view;
	}

	public View getView() {
		return view;
	}

	public ArrayList<ViewNode> getChildren() {
		return children;
	}

	public ViewNode getParent() {
		return parent;
	}

	/**
	 * The view's bounds in screen coordinates.
	 */
	public Rect getBounds() {
		return ViewBounds.getScreenBounds(view);
	}

	public int getIndexInSiblings() {
		return parent == null ? 0 : parent.children.indexOf(this);
	}

	/**
	 * True if the node is this node or one of its descendants.
	 */
	public boolean containsNode(ViewNode node) {
		for (ViewNode n = node; n != null; n = n.parent) {
			if (n == this) {
				return true;
			}
		}
		return false;
	}
}
