/*
 * Kinds of script failure carried by ScriptException.
 */
package com.web.automation;

public enum ScriptErrorType {
	InvalidSyntax,
	EmptyExpression;
}
