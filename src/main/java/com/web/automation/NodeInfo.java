package com.web.automation;

/**
 * Basic info about a node.
 */
public interface NodeInfo {
	int getX();

	int getY();

	String getClassName();

	boolean isVisible();
}
