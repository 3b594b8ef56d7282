/*
 * A run of equal elements: its start index and count, with end inclusive.
 */
package com.web.automation;

class MatchRange {
	int start = -1;
	int count = 0;
	int end() { return start + count - 1; }
}
