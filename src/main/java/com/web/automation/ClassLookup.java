package com.web.automation;

import java.util.HashMap;

public class ClassLookup {
	private static HashMap extraClasses = new HashMap();
	
	/**
	 * Tries Class.forName first and falls back to registered classes. Returns null if neither
	 * knows the name.
	 */
	public static Class findClass(String className) {
		Class foundClass = null;
		
		try {
			foundClass = Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			// the class is not in the classpath and must be registered
			foundClass = (Class) extraClasses.get(className);
		}
		
		return foundClass;		
	}
	
	// can register new classes that can be used for searching
	public static void registerClass(Class clazz) {
		// Only classes that Class.forName cannot find are stored, because findClass reaches the
		// rest directly.
		try {
			Class.forName(clazz.getName());
		} catch (ClassNotFoundException e) {
			extraClasses.put(clazz.getName(), clazz);
		}
	}	
}
