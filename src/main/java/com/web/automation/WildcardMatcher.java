/*
 * Matches text against a pattern in one pass, backtracking to the last '*' on a mismatch, and
 * trims sanitized names to a length.
 */
package com.web.automation;

/**
 * Text matching with '*' (any run of characters) and '?' (any one character).
 */
public class WildcardMatcher {

	public static boolean matchWildcard(String pattern, String text, boolean ignoreCase) {
		if (pattern == null || text == null) {
			// Two nulls match; a single null never does.
			return pattern == text;
		}
		int p = 0, t = 0, star = -1, mark = 0;
		while (t < text.length()) {
			if (p < pattern.length() && pattern.charAt(p) == '*') {
				star = p++;
				mark = t;
			} else if (p < pattern.length() && (pattern.charAt(p) == '?' || same(pattern.charAt(p), text.charAt(t), ignoreCase))) {
				p++;
				t++;
			} else if (star != -1) {
				// Let the last '*' absorb one more character and retry; e.g. a*c on abbc retries
				// from t=2, then t=3, where 'c' matches.
				p = star + 1;
				t = ++mark;
			} else {
				return false;
			}
		}
		// Trailing stars match empty text.
		while (p < pattern.length() && pattern.charAt(p) == '*') {
			p++;
		}
		return p == pattern.length();
	}

	private static boolean same(char a, char b, boolean ignoreCase) {
		return a == b || (ignoreCase && Character.toLowerCase(a) == Character.toLowerCase(b));
	}

	/**
	 * The name-safe form of the text (see NameRegistry.sanitizeName), cut to maxLength characters.
	 */
	public static String sanitizeLetters(String value, int maxLength) {
		String result = NameRegistry.sanitizeName(value, "");
		return result.length() > maxLength ? result.substring(0, maxLength) : result;
	}
}
