/*
 * One class's methods and fields, either all of them or only those matching a name.
 */
package com.web.automation;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MemberCache {
	public Method[] methods = null;
	public Field[] fields = null;	
}
