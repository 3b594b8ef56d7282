/*
 * Accepts every field, and every method that Method.isSynthetic does not flag.
 */
package com.web.automation;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class NonSyntheticFilter implements MemberFilter {
	public NonSyntheticFilter() {
	}

	@Override
	public boolean acceptsField(Field field) {
		return true;
	}

	@Override
	public boolean acceptsMethod(Method method) {
		return !method.isSynthetic();
	}
};
