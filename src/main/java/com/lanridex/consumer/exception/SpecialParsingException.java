/*
 * Checked exception with no message or cause, built only by its no-argument constructor.
 */
package com.lanridex.consumer.exception;

public class SpecialParsingException extends Exception {
	private static final long serialVersionUID = 1L;

    public SpecialParsingException() {
        super();
    }

}
