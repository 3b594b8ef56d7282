package com.web.automation;

import java.util.HashMap;

/**
 * A node of a rule read by OptionsParser: named string properties and named child nodes.
 */
public class OptionsNode {
	private final HashMap<String, Variant> properties = new HashMap<String, Variant>();
	private final HashMap<String, OptionsNode> children = new HashMap<String, OptionsNode>();

	void putProperty(String name, Variant value) {
		properties.put(name, value);
	}

	void putChild(String name, OptionsNode child) {
		children.put(name, child);
	}

	public boolean hasProperty(String name) {
		return properties.containsKey(name);
	}

	public Variant getProperty(String name) {
		return properties.get(name);
	}

	public OptionsNode getChild(String name) {
		return children.get(name);
	}
}
