/*
 * Contract for hookers: attach gives the host, accepts filters views by type, and hook installs
 * the wrapping listeners.
 */
package com.web.automation;

import android.view.View;

public interface ViewHooker {
	void hook(View v);
	boolean accepts(View v);
	void attach(ActionContext h);
}
