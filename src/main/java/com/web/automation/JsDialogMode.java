/*
 * Kind of JavaScript dialog being tracked; JS_NONE means no dialog is expected.
 */
package com.web.automation;

public enum JsDialogMode {
	JS_NONE,
	JS_ALERT,
	JS_CONFIRM,
	JS_PROMPT
}
