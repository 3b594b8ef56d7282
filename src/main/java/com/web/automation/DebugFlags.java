/*
 * Holds a compile-time constant switch; branches that test ENABLED are constant false.
 */
package com.web.automation;

public final class DebugFlags {
	public static final boolean ENABLED = false;
}
