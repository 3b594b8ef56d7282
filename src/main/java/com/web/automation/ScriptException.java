/*
 * Checked exception pairing a message with a ScriptErrorType so callers can branch on the kind of
 * failure.
 */
package com.web.automation;

public class ScriptException extends Exception {

	private static final long serialVersionUID = 1L;

	public ScriptException(ScriptErrorType errorType, String message)
	{
		super(message);
		this.errorType = errorType;
	}
	
	private ScriptErrorType errorType;
	
	public ScriptErrorType getErrorType() {
		return errorType;
	}
}
