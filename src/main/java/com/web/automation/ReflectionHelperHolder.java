package com.web.automation;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reads a named member of an object: a field, or else a method without parameters.
 */
public class ReflectionHelperHolder {
	public static PropertyResult readProperty(Object target, String name) {
		PropertyResult result = new PropertyResult();
		if (target == null) {
			return result;
		}
		Field field = ReflectionUtils.findField(target, name);
		if (field != null) {
			result.value = ReflectionUtils.getFieldValue(field, target);
			result.found = true;
			return result;
		}
		Method method = ReflectionUtils.findMethod(target, name, null, null);
		if (method != null) {
			result.value = ReflectionUtils.invokeMethod(method, target, null);
			result.found = true;
		}
		return result;
	}
}
