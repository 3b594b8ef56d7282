package com.web.automation;

/**
 * Serves the node of the open page dialog, or null when none is open.
 */
public interface TargetProvider {
	ElementNode getTarget();
}
