package com.web.automation;

import java.util.ArrayList;

/**
 * Searches a node tree in pre-order (parents before children, children in drawing order).
 */
public class ViewNodeSearch {
	public static ViewNode findFirstBelow(ViewNode root, NodeMatcher matcher) {
		if (root == null) {
			return null;
		}
		if (matcher.matches(root)) {
			return root;
		}
		for (ViewNode child : root.children) {
			ViewNode found = findFirstBelow(child, matcher);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * The last match in pre-order, that is the one drawn last.
	 */
	public static ViewNode findLastMatch(ViewNode root, NodeMatcher matcher) {
		ArrayList<ViewNode> all = findAll(root, matcher);
		return all.isEmpty() ? null : all.get(all.size() - 1);
	}

	/**
	 * Descends from a matching root through matching children (topmost first) and returns the
	 * deepest one reached.
	 */
	public static ViewNode findLeafContainer(ViewNode root, NodeMatcher matcher) {
		if (root == null || !matcher.matches(root)) {
			return null;
		}
		ViewNode node = root;
		boolean descended = true;
		while (descended) {
			descended = false;
			for (int i = node.children.size() - 1; i >= 0; i--) {
				if (matcher.matches(node.children.get(i))) {
					node = node.children.get(i);
					descended = true;
					break;
				}
			}
		}
		return node;
	}

	public static ArrayList<ViewNode> findAll(ViewNode root, NodeMatcher matcher) {
		ArrayList<ViewNode> result = new ArrayList<ViewNode>();
		collect(root, matcher, result);
		return result;
	}

	private static void collect(ViewNode node, NodeMatcher matcher, ArrayList<ViewNode> result) {
		if (node == null) {
			return;
		}
		if (matcher.matches(node)) {
			result.add(node);
		}
		for (ViewNode child : node.children) {
			collect(child, matcher, result);
		}
	}
}
