/*
 * Receives the position of a touched item and the touch itself, reported against an action host.
 */
package com.web.automation;

public interface ItemTouchCallback {
	void setPosition(int pos);
	void onItemTouch(ActionContext host, ViewTarget target);
}
