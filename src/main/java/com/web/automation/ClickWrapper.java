/*
 * Takes the place of a view's click listener. Each click first runs the TouchAction that
 * ViewClickHook chose, then goes to the listener it replaced, if there was one.
 */
package com.web.automation;

import android.view.View;

class ClickWrapper implements View.OnClickListener
{
	final ViewClickHook owner;
	protected TouchAction action;
	protected View.OnClickListener listener;

	public ClickWrapper(ViewClickHook owner, View.OnClickListener listener, TouchAction action)
	{
		this.owner = owner;
		this.action = null;
		this.listener = null;
		this.listener = listener;
		this.action = action;
	}

	@Override
	public final void onClick(View view)
	{
		// There is no null check here, so the constructor must receive a non-null TouchAction.
		this.action.performAction(view);

		if (this.listener != null)
		{
			this.listener.onClick(view);
		}
	}
}
