/*
 * Declares a single count() accessor that returns an integer.
 */
package com.web.automation;

public interface Countable {
	public int count();
}
