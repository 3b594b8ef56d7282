package com.web.automation;

/**
 * A template property: whether it identifies the object (active), whether its value is stored,
 * its name, and the value an object must have for the template to apply (empty for any).
 */
public class ParamItem {
	public final int active;
	public final int stored;
	public final String name;
	public final String value;

	public ParamItem(int active, int stored, String name, String value) {
		this.active = active;
		this.stored = stored;
		this.name = name;
		this.value = value;
	}
}
