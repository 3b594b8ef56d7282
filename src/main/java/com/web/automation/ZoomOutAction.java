/*
 * Records a press on a zoom-out button as a "ZoomOut" target whose view is replaced by the
 * button's parent. This happens only when the current event exists and is a press.
 */
package com.web.automation;

import android.view.View;

class ZoomOutAction implements TouchAction
{
	final ViewClickHook owner;

	ZoomOutAction(ViewClickHook owner)
	{
		this.owner = owner;
	}

	@Override
	public void performAction(View view)
	{
		if (this.owner.host.getCurrentEvent() != null && this.owner.host.getCurrentEvent().type == RecordEvent.TYPE_PRESS)
		{
			ViewTarget target = new ViewTarget(view, "ZoomOut", (Object[]) null, false);
			target.view = (View) view.getParent();
			this.owner.host.onTargetEvent(target);
		}

	}
}
