/*
 * Result of a member search; a kind that is not matched stays null.
 */
package com.web.automation;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MemberMatch {
	public Method matchedMethod = null;
	public Field matchedField = null;
}
