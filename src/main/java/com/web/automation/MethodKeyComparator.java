/*
 * Compares a method with a fixed name key and ignores the second argument, so binary searches over
 * methods sorted by MethodNameLengthComparator can pass a null key.
 */
package com.web.automation;

import java.lang.reflect.Method;
import java.util.Comparator;

class MethodKeyComparator implements Comparator {
	private String name = null;

	public MethodKeyComparator(String name) {
		this.name = name;
	}

	public int compareToKey(Method lhs, Method rhs) {
		if (lhs == null)
			throw new NullPointerException();

		if (lhs.getName().length() != name.length())
			return name.length() > lhs.getName().length() ? 1 : -1;
		else
			return lhs.getName().compareToIgnoreCase(name);
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareToKey((Method) lhs, (Method) rhs);
	};
}
