/*
 * Holds one public, mutable int value, which is zero until assigned.
 */
package com.web.automation;

public class ObjectParam {
	public int value;
}
