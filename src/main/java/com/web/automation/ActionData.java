package com.web.automation;

/**
 * The recorded call: method name, its arguments, whether it runs synchronously, and the input
 * event it came from.
 */
public class ActionData {
	public String name;
	public Object[] args;
	public boolean sync;
	public long timestamp = 0;
	public int flags = 0;
	public Object extra = null;
	public int id = 0;
	public Object target = null;
	public boolean custom = false;

	public ActionData(String name, Object[] args, boolean sync) {
		this.name = name;
		this.args = args;
		this.sync = sync;
	}

	public ActionData copy() {
		ActionData copy = new ActionData(name, args, sync);
		copy.timestamp = timestamp;
		copy.flags = flags;
		copy.extra = extra;
		copy.id = id;
		copy.target = target;
		copy.custom = custom;
		return copy;
	}
}
