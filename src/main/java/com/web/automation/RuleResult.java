package com.web.automation;

/**
 * Outcome of UrlRules.match: when matched, value replaces the text.
 */
public class RuleResult {
	public boolean matched;
	public String value;
}
