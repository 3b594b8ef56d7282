/*
 * Text left after UrlRules rewriting, and whether it is null or empty.
 */
package com.web.automation;

public class FallbackResult {
    public boolean empty = false;
    public String text = null;
}
