package com.web.automation;

/**
 * collectChildren handles only these two; any other value yields no children.
 */
public enum TraversalMode
{
	ALL_VIEWS, // traverse every view available in application
	COMPRESS_MODE1, // traverse the view tree essentially compressing container views
}
