/*
 * Holder pairing a ViewPropertyProvider with a class and an enabled flag; only the handler is
 * fixed after construction.
 */
package com.web.automation;

class ClassEntry {

	public ClassEntry(ViewPropertyProvider handler, Class type, boolean enabled) {
		super();
		this.handler = handler;
		this.type = type;
		this.enabled = enabled;
	}

	final ViewPropertyProvider handler;
	public Class type;
	public boolean enabled;
}
