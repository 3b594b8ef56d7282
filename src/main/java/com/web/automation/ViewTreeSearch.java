/*
 * Searches a stack of window layers from the last array element to the first, so a later layer is
 * checked before an earlier one, and stops at the first layer that yields a result. Each search
 * delegates to the layer or to ViewNodeSearch with a matcher; a null layers array gives null or
 * false.
 */
package com.web.automation;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class ViewTreeSearch {

	/**
	 * Returns the first node found for the view, skipping null entries in layers.
	 */
	public static ViewNode findNodeForView(View view, WindowLayer[] layers) {
		ViewNode node = null;

		if (layers == null) {
			return node;
		}

		WindowLayer layer;

		// Search from above.
		for (int i = (layers.length - 1); i >= 0; i--) {
			if (layers[i] == null) {
				continue;
			}

			layer = layers[i];
			node = layer.findNodeForView(view);

			if (node != null) {
				break;
			}
		}

		return node;
	}

	public static ViewNode findNodeAt(WindowLayer[] layers, int x, int y) {
		ViewNode node = null;

		if (layers == null) {
			return node;
		}

		WindowLayer layer;

		// Search from above.
		for (int i = (layers.length - 1); i >= 0; i--) {
			layer = layers[i];
			node = layer.findNodeAt(x, y);

			if (node != null) {
				break;
			}
		}

		return node;
	}

	/**
	 * True as soon as any layer reports the view at (x, y); otherwise false.
	 */
	public static boolean containsViewAt(WindowLayer[] layers, View view, int x, int y) {
		boolean result = false;

		if (layers == null) {
			return result;
		}

		WindowLayer layer;

		// Search from above.
		for (int i = (layers.length - 1); i >= 0; i--) {
			layer = layers[i];
			result  = layer.isViewAt(view, x, y);

			if (result) {
				break;
			}
		}

		return result;
	}

	public static ViewNode findVisibleNode(WindowLayer[] layers, int x, int y) {
		ViewNode node = null;

		if (layers == null) {
			return node;
		}

		WindowLayer layer;

		// Search from above.
		for (int i = (layers.length - 1); i >= 0; i--) {
			layer = layers[i];

			VisibleAtPointMatcher matcher = new VisibleAtPointMatcher(x, y);
			// Tries the innermost container at the point first, then falls back to the last
			// matching node in the same layer before moving to the next layer.
			node = ViewNodeSearch.findLeafContainer(layer.getRootNode(), matcher);
			if (node != null) {
				break;
			}
			
			node = ViewNodeSearch.findLastMatch(layer.getRootNode(), matcher);
			if (node != null) {
				break;
			}
		}

		return node;
	}

	public static ViewNode findOpaqueNode(WindowLayer[] layers, int x, int y) {
		if (layers == null) {
			return null;
		}

		// Search from above.
		for (int i = (layers.length - 1); i >= 0; i--) {
			VisibleInRegionMatcher matcher = new VisibleInRegionMatcher(x, y);
			ArrayList<ViewNode> list = ViewNodeSearch.findAll(layers[i].getRootNode(), matcher);

			// Walks the matches from the end of the list backward and returns the first one that
			// is not skipped.
			for (int j = list.size() - 1; j >= 0; j--) {
				ViewNode match = list.get(j);
				View view = match.getView();

				// Skip groups and plain views that have no background.
				Drawable background = view.getBackground();
				boolean groupHasNoBackground = ((view instanceof ViewGroup) && (background == null));
				// The class test is exact, so only plain View instances count here; subclasses
				// without a background are not skipped.
				boolean viewHasNoBackground = (view.getClass().equals(View.class) && (background == null));
				// For example, a ViewGroup with a background is returned, a ViewGroup or plain
				// View without one is skipped, and any other view is returned even with no
				// background.
				if (!(groupHasNoBackground || viewHasNoBackground)) {
					return match;
				}
			}
		}
		return null;
	}
}
