package com.web.automation;

/**
 * Reads a dotted member path, e.g. "Parent.ViewID", one name at a time from a node.
 */
public class ObjectPathResolver {
	public static Variant resolvePath(NodeBuilder target, String path) {
		NodeBuilder node = target;
		for (String name : path.split("\\.")) {
			if (node == null)
				return new Variant();
			node = node.withName(name);
		}
		return Variant.fromObject(node != null ? node.build() : null);
	}
}
