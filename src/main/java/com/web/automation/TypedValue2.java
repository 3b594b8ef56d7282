/*
 * Pairs a value with an integer code that describes its kind.
 */
package com.web.automation;

public interface TypedValue2 {
    int getKind();
    Object getValue();
}
