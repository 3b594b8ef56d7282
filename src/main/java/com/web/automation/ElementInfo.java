package com.web.automation;

import java.util.Arrays;
import java.util.UUID;

/**
 * One element of a step's path, root first: its id, type name, identifying arguments and the name
 * mapping item it was resolved to.
 */
public class ElementInfo {
	public int handle;
	public String className;
	public NodeType nodeType;
	public Object[] props;
	public UUID uuid;

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ElementInfo))
			return false;
		ElementInfo other = (ElementInfo) o;
		return handle == other.handle && nodeType == other.nodeType && className.equals(other.className)
				&& Arrays.equals(props, other.props);
	}

	@Override
	public int hashCode() {
		return handle;
	}
}
