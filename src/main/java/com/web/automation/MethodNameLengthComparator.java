/*
 * Orders methods longest name first, then case-insensitively by name, which is the order
 * MethodKeyComparator searches expect; for example setText precedes getId.
 */
package com.web.automation;

import java.lang.reflect.Method;
import java.util.Comparator;

class MethodNameLengthComparator implements Comparator {
	public int compareMethodNameLength(Method lhs, Method rhs) {
		if (lhs.getName().length() != rhs.getName().length())
			return rhs.getName().length() > lhs.getName().length() ? 1 : -1;
		else
			return lhs.getName().compareToIgnoreCase(rhs.getName());
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareMethodNameLength((Method) lhs, (Method) rhs);
	};
}
