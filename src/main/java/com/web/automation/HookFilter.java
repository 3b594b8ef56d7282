package com.web.automation;

/**
 * Decides which page elements become records.
 */
public interface HookFilter {
	boolean accept(Element element);
}
