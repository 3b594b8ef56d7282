/*
 * Translates a shorthand pattern syntax into java.util.regex syntax by rewriting a StringBuilder
 * through a fixed order of token replacements. Plain parentheses become non-capturing groups,
 * braces become capturing groups, a '!' before an item becomes a negative lookahead, and backslash
 * letters expand into character classes or small subpatterns.
 */
package com.web.automation;

import java.util.Arrays;

public class RegexTranslator {
	static final String[] PAIRED_DELIMITERS = { "{}", "()", "[]" };
	private static final char SPECIAL_CHARS[] = { '*', '+', '?' };
	
	//binary search needs a sorted array
	static {
		// binarySearch in isSpecialChar needs sorted input, and sorting here keeps that true if
		// characters are added.
		Arrays.sort(SPECIAL_CHARS);
	}
	
	/**
	 * Returns the index of the last character of the item that starts at start: the matching
	 * closer for an opening delimiter, the next character for an escape or for an item followed by
	 * *, + or ?, and otherwise start itself.
	 */
	private static int findGroupEnd(StringBuilder b, int start) {
		String paired = null;
		char c = b.charAt(start);

		for (int i = 0; i < PAIRED_DELIMITERS.length; i++) {
			if (PAIRED_DELIMITERS[i].charAt(0) == c) {
				paired = PAIRED_DELIMITERS[i];
				break;
			}
		}

		if (paired != null) {
			return findClosing(b, paired, start + 1);
		}
		
		if ('\\' == c || (start + 1 < b.length() && isSpecialChar(b.charAt(start + 1)))) {
			return start + 1;
		}
		
		return start;
	}

	/**
	 * Counts nesting from level 1, so inner pairs close before the outer one; for example,
	 * "(a(b))" scanned from 1 returns 5. With no match it returns the last index.
	 */
	private static int findClosing(StringBuilder b, String delimiters, int start) {
		int level = 1;

		for (int i = start; i < b.length(); i++) {
			char c = b.charAt(i);

			if (c == delimiters.charAt(0))	{
				level++;
			} else if (c == delimiters.charAt(1)) {
				level--;
			}

			if (level == 0) {
				return i;
			}
		}

		return b.length() - 1; //sanity
	}

	public static String translate(String name) {
		StringBuilder b = new StringBuilder(name);

		// The order matters. '(' is rewritten before lookaheads so the inserted "(?!" does not
		// become "(?:?!". Braces are rewritten before the class escapes so the braces in \p{...}
		// survive.
		replaceToken(b, "(", "(?:"); //group that is not supposed to be captured
		replaceNegativeLookahead(b);
		replaceToken(b, "{", "("); //capturing group
		replaceToken(b, "}", ")");
		replaceToken(b, "\\h", "\\p{XDigit}"); //hex
		replaceToken(b, "\\a", "\\p{Alnum}"); //alphanumeric
		replaceToken(b, "\\b", "\\p{Blank}"); //blank space or tab
		replaceToken(b, "\\c", "\\p{Alpha}"); //alpha
		replaceToken(b, "\\n", "(?:\\r|(?:\\r?\\n))"); //win or unix new line
		replaceToken(b, "\\q", "(?:(?:\\\"[^\\\"]*\\\")|(?:\\'[^\\']*\\'))"); //quotes
		replaceToken(b, "\\w", "(?:[a-zA-Z]+)");
		replaceToken(b, "\\z", "(?:[0-9]+)");

		return b.toString();
	}

	private static void replaceNegativeLookahead(StringBuilder b) {
		// The next search starts at idx + 3, past the inserted "(?!".
		for (int idx = b.indexOf("!"); idx != -1; idx = b.indexOf("!", idx + 3)) {
			int eog = findGroupEnd(b, idx + 1);

			b.replace(idx, idx + 1, "(?!");
			// Example: for "!x*", findGroupEnd gives 2. '!' grows into three characters, so the
			// item now ends at eog + 2 and ')' goes at eog + 3, giving "(?!x*)".
			b.insert(eog + 3, ')');
		}
	}
	
	private static void replaceToken(StringBuilder b, String find, String replace) {
		int idx = b.indexOf(find);
		int len = find.length();
		
		// The search resumes after the inserted replacement, so text it introduces is never
		// rescanned; for example, '(' becoming "(?:" cannot loop.
		for ( ; idx != -1; idx = b.indexOf(find, idx + replace.length())) {
			b.replace(idx, idx + len, replace);
		}
	}
	
	private static boolean isSpecialChar(char c) {
		return Arrays.binarySearch(SPECIAL_CHARS, c) > -1;
	}
}
