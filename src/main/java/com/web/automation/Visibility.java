/*
 * Access levels that MemberScanner.fieldVisibility reports for a field.
 */
package com.web.automation;

public enum Visibility {
	Private,
	Protected,	
	Public
};
