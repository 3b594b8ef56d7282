/*
 * Gives methods an order: longer names first, then case-sensitive name, then fewer parameters,
 * then parameter type names compared pairwise, then return type name.
 */
package com.web.automation;

import java.lang.reflect.Method;
import java.util.Comparator;

public class MethodComparator implements Comparator {
	public MethodComparator() {
		
	}
	private boolean isLessMethod(Method lhs, Method rhs) {
		boolean result = false;
		// Longer method names come first
		if (lhs.getName().length() != rhs.getName().length()) {
			// Example: toString (8 letters) sorts before getId (5).
			result = lhs.getName().length() > rhs.getName().length();
		}
		// sort by name alphabetically
		else {
			int e = lhs.getName().compareTo(rhs.getName());
			if (e != 0) {
				if (e < 0)
					result = true;
				else
					result = false;
			}
			else {
				// sort according to parameter list
				Class[] lhsParams = lhs.getParameterTypes();
				Class[] rhsParams = rhs.getParameterTypes();
				// Same-named methods with different parameter counts, such as (int) and (int,
				// int), are ordered by count alone without comparing types.
				if (lhsParams.length == rhsParams.length) {
					boolean compareResult = false;
					boolean areEqual = true;

					for (int i = 0; i < lhsParams.length;i++) {
						int cmpResult = lhsParams[i].getName().compareTo(rhsParams[i].getName());
						if (cmpResult != 0) {
							areEqual = false;
							compareResult = cmpResult < 0;
							break;
						}
					}
					
					// All parameter types are equal here, so only the return type name can still
					// separate the two methods.
					if (areEqual) {
						// Then sort alphabetically by return type name
						result = lhs.getReturnType().getName().compareTo(rhs.getReturnType().getName()) < 0;
					}
					else {
						result = compareResult;
					}
				}
				else {
					// Sort by number of parameters 
					result =  (lhsParams.length < rhsParams.length);
				}
			}
		}
		
		return result;
	}

	public int compareMethods(Method lhs, Method rhs) {
		// Method.equals covers declaring class, name, parameter types and return type; any other
		// pair is never reported equal.
		if (lhs.equals(rhs))
			return 0; // method is equal
		if (isLessMethod(lhs, rhs))
			return -1;
		else
			return 1;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareMethods((Method)lhs, (Method)rhs);
	};			
}
