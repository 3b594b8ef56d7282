/*
 * Seed text for a record key, and whether it bypasses sanitizing.
 */
package com.web.automation;

public class ResolvedValue {
    public String value;
    public boolean forced;
}
