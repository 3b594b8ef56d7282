/*
 * Result of parsing name_N: the base name and the occurrence number N.
 */
package com.web.automation;

public class FieldSpec {
	public String fieldName = null;
	public int index = -1;	
}
