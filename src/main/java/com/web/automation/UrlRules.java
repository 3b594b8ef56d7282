package com.web.automation;

/**
 * Substitution rules for element names and ids. No rules are configured, so none match.
 */
public class UrlRules {
	private static boolean enabled = false;

	public static boolean isEnabled() {
		return enabled;
	}

	public static RuleResult match(String value) {
		RuleResult result = new RuleResult();
		result.matched = false;
		result.value = value;
		return result;
	}
}
