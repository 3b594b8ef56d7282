/*
 * Shared state for hookers: the host set by attach, which also serves as text provider when it
 * implements TextResolver, and a set of the wrappers already installed.
 */
package com.web.automation;

import java.util.HashSet;

public abstract class ViewHookBase implements ViewHooker {

	protected HashSet hookedCodes = new HashSet();
	protected ActionContext host = null;
	protected TextResolver provider = null;
	public void attach(ActionContext _host) {
		host = _host;
		if (host instanceof TextResolver)
			provider = (TextResolver)host;
	}
	protected boolean isHooked(Object obj) {
		// Wrappers are matched by hash code, not identity, and null never counts as hooked.
		return obj != null ? hookedCodes.contains(obj.hashCode()) : false; 
	}
	protected void markHooked(Object obj) {
		hookedCodes.add(obj.hashCode());
	}

}
