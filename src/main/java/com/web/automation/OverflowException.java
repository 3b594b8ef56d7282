package com.web.automation;

/**
 * A number does not fit the target type; code holds the index of the argument.
 */
public class OverflowException extends Exception {
	public int code;
}
