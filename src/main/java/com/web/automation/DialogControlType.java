/*
 * Names two dialog buttons and the value of a dialog's text box.
 */
package com.web.automation;

public enum DialogControlType {
    JS_CTRL_BUTTON_POSITIVE,
    JS_CTRL_BUTTON_NEGATIVE,
    JS_CTRL_TEXTBOX_VALUE
}
