/*
 * Decides which fields and methods MemberScanner puts into a ClassInfo.
 */
package com.web.automation;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public interface MemberFilter {
	public boolean acceptsField(Field field);
	public boolean acceptsMethod(Method method);
}
