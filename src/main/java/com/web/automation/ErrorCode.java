/*
 * Declares six result codes, from NoError through TypeOverflow, as an enum.
 */
package com.web.automation;

public enum ErrorCode {
	NoError, Exception, InvalidParamCount, MemberNotFound, TypeMismatch, TypeOverflow
}
