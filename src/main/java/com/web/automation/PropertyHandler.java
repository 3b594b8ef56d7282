/*
 * Reads numbered properties; supports decides whether getProperty should be called.
 */
package com.web.automation;

interface PropertyHandler {
	public Object getProperty(int id, Element context, Element host);
	
	public boolean supports(int id, Element context);
}
