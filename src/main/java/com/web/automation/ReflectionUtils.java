/*
 * Static helpers that find fields and methods by name on an object's class or any of its
 * superclasses, make them accessible, and then read or invoke them. Reflection failures are
 * swallowed, so callers get null instead of an exception. The find methods feed the read and
 * invoke methods, and those accept a null Field or Method and return null, so a failed lookup
 * flows through as null.
 */
package com.web.automation;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public  class ReflectionUtils {

	/**
	 * Shared empty parameter list, so a null paramTypes in findMethod means a method with no
	 * parameters.
	 */
	private static final Class[] noClasses = new Class[0];
	
	
	public static Object getFieldValue(Field field,Object obj) {
		Object value = null;
		if (field != null) {
			try {
				// A receiver of the wrong type or an access failure leaves the result null instead
				// of throwing.
				value = field.get(obj);
			} catch (IllegalArgumentException e) {
			} catch (IllegalAccessException e) {
			}
		}
		return value;

	}
	
	
	public static Object invokeMethod(Method method, Object view, Object[] args) {
		Object returnValue = null;
		if (method != null) {
			try {
				// Any exception, including one thrown by the invoked method itself, yields null.
				// Such a failure cannot be told apart from a method that really returned null.
				returnValue = method.invoke(view,args);
			} catch (Exception e) {
			}
		}
		return returnValue;
	}
	
	
	// Invokes the first method whose parameter count matches the arguments and that can be called
	public static Object invokeFirstMatch(Method[] methods, Object view, Object[] args) {
		// A null args counts as zero arguments, which Method.invoke also accepts for a no-argument
		// call.
		int argsLength = (args == null)? 0:args.length;
		for (int i = 0;i < methods.length;i++) {
			java.lang.Class[] classes = methods[i].getParameterTypes();
			
			if (classes.length == argsLength) {			
				try {
					// A candidate that rejects the arguments or throws is skipped and the next
					// method with the same count is tried. If none succeeds, the result is null.
					return methods[i].invoke(view,args);
				} catch (IllegalArgumentException e1) {
					continue;
				} catch (IllegalAccessException e1) {
					continue;
				} catch (InvocationTargetException e1) {
					continue;
				}
				 
			}
		}
		
		return null;
	}
	
	
	
	public static Field findField(Object where,String name) {
		Field f = null;		
		java.lang.Class clazz = where.getClass();		
		// Walks from the runtime class up towards Object and stops at the first class that
		// declares the name, so a subclass field hides a superclass field of the same name.
		// Returns null if no class declares it.
		while ((clazz != null) && (f == null)) {			
			try {
				f = clazz.getDeclaredField(name);	
				f.setAccessible(true);
			} catch (NoSuchFieldException e) {
			}
			clazz = clazz.getSuperclass();
		}
		return f;
	}
	
	
	public static Method findMethod(Object where,String name,Class[] paramTypes, Class returnType) {	
		Method method = null;		
		java.lang.Class clazz = where.getClass();	
		if (paramTypes == null) {
			paramTypes = noClasses;
		}
		
		// Parameter types must match exactly. A match whose return type is not assignable to
		// returnType is dropped, and the search goes on in the superclass.
		while (clazz != null) {			
			try {
				method = clazz.getDeclaredMethod(name,paramTypes);
				if (!returnsType(method,returnType)) {
					method = null;
				} else {
					method.setAccessible(true);
					return method;
				}
			} catch (NoSuchMethodException e) {
			}
			clazz = clazz.getSuperclass();
		}
		return null;
		
	}
	
	
	/**
	 * A null returnType accepts any return type, including void.
	 */
	private static boolean returnsType(Method method, Class returnType) {
		if (returnType == null) {
			return true;
		} else if (returnType.isAssignableFrom(method.getReturnType())) {
			return true;
		} else {
			return false;
		}
	}
	
	
	public static Method[] findMethods(Object where,String name,Class returnType,int argCount) {
		 
		java.lang.Class clazz = where.getClass();	
		ArrayList methodList = new ArrayList();
		while (clazz != null) {			
			// With zero arguments, only the nearest class declaring a no-argument method is used,
			// and returnType is not checked. With other counts, every same-named method with that
			// count and a compatible return type is collected from each class in the chain,
			// subclasses first.
			if (argCount == 0) {
				
				try {
					Method method = clazz.getDeclaredMethod(name, noClasses);
					method.setAccessible(true);
					methodList.add(method);
					break;
				} catch (NoSuchMethodException e) {					 
					e.printStackTrace();
				}
			} else {
				Method[] methods =clazz.getDeclaredMethods();
				for (int i = 0;i < methods.length;i++) {
					Method method = methods[i];
					
					if (method.getName().equals(name) && 
							method.getParameterTypes().length == argCount  &&
							returnType.isAssignableFrom(method.getReturnType())) {
						methodList.add(methods[i]);
						methods[i].setAccessible(true);
					}
				}
			} 
				
			clazz = clazz.getSuperclass();
		}
		 
		Method[] methods = new Method[methodList.size()];
		return (Method[]) methodList.toArray(methods);	
	}
	
}
