package com.web.automation;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class NodeUtils {
	/**
	 * The type name followed by the first non-empty name hint, letters, digits and '_' only, e.g.
	 * "Button" and "btn_ok" give "Buttonbtn_ok".
	 */
	public static String buildNodeId(ElementNode node) {
		String name = node.getText();
		String[] styles = node.getStyles();
		for (int i = 0; i < styles.length; i++) {
			if (styles[i] != null && styles[i].length() > 0)
				return name + styles[i].replaceAll("[^A-Za-z0-9_]", "");
		}
		return name;
	}

	/**
	 * The active names of the first template whose filter values all match the node, or the
	 * node's default names when none does.
	 */
	public static ArrayList<String> findMatchingNames(ElementNode node, ValueMapBuilder builder, ParamSetList templates) {
		for (ParamSet template : templates) {
			ArrayList<String> filterNames = new ArrayList<String>();
			LinkedHashMap<String, Variant> filter = new LinkedHashMap<String, Variant>();
			ArrayList<String> names = new ArrayList<String>();
			for (ParamItem item : template) {
				if (item.value != null && item.value.length() > 0) {
					filterNames.add(item.name);
					filter.put(item.name, new Variant(item.value));
				}
				if (item.active != 0)
					names.add(item.name);
			}
			if (!names.isEmpty() && builder.matchesNames(node, filterNames, filter, true))
				return names;
		}
		return node.getChildren();
	}
}
