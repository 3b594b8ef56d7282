/*
 * Checked exception thrown when a Variant conversion fails; it carries the Variant that failed.
 */
package com.web.automation;

public class EvalException extends Exception {
	private static final long serialVersionUID = 1L;
	final Variant variant;
	
	public EvalException(Variant aVariant)
	{
		variant = aVariant;
	}
}
