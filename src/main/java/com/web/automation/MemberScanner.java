/*
 * Builds a ClassInfo for one class from its declared fields and methods, keeping those the given
 * filter accepts, and maps field modifiers to Visibility.
 */
package com.web.automation;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class MemberScanner {
	public static Visibility fieldVisibility(Field field) {
		int modifiers = field.getModifiers();
		// Package-private fields carry none of the three modifiers and so report Private.
		Visibility result = Visibility.Private;
		
		if (Modifier.isPrivate(modifiers)) result = Visibility.Private; else
		if (Modifier.isProtected(modifiers)) result = Visibility.Protected; else
		if (Modifier.isPublic(modifiers)) result = Visibility.Public;
		
		return result;
	}
	
	public ClassInfo describeClass(Class classType, MemberFilter filter) { 
		ClassInfo classInfo = new ClassInfo();
		 
		classInfo.className = classType.getName();
		// getSuperclass is null for Object, interfaces and primitive types, which store an empty
		// superclass name.
		if (classType.getSuperclass() != null)
			classInfo.superClassName = classType.getSuperclass().getName();
		else classInfo.superClassName = "";
		
		// Only members declared by this class are listed; inherited members need a separate call
		// for each superclass.
		collectFields(classInfo, classType, filter);
		collectMethods(classInfo, classType, filter);		
		
		return classInfo;
	}
	
	protected void collectMethods(ClassInfo classInfo, Class classType, MemberFilter filter) {
		Method[] methods = classType.getDeclaredMethods();
		for (int i = 0; i < methods.length; i++) {
			if (!filter.acceptsMethod(methods[i])) continue;
			classInfo.methods.add(methods[i]);
		}
	}
	
	protected void collectFields(ClassInfo classInfo, Class classType, MemberFilter filter) {
		Field fields[] = classType.getDeclaredFields();
		if (fields != null) {
			for (int i = 0; i < fields.length; i++) {
				if (!filter.acceptsField(fields[i])) continue;
				classInfo.fields.add(fields[i]);
			}
		}	
	}
}
