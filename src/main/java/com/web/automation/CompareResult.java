/*
 * Outcome of Variant.compareValue; CR_NOT_EQUAL also covers values that cannot be ordered.
 */
package com.web.automation;

public enum CompareResult
{
    CR_GT,
    CR_LESS,
    CR_EQUAL,
    CR_NOT_EQUAL
}
