/*
 * Records a generic Touch on a view through the owning hook's host, but only while the host has a
 * current event and that event is of press type.
 */
package com.web.automation;

import android.view.View;

class PlainTouchAction implements TouchAction
{
	final ViewClickHook owner;

	PlainTouchAction(ViewClickHook owner)
	{
		this.owner = owner;
	}

	@Override
	public void performAction(View view)
	{
		// Same as TouchButtonAction, but records the generic "Touch" action.
		if (this.owner.host.getCurrentEvent() != null && this.owner.host.getCurrentEvent().type == RecordEvent.TYPE_PRESS)
		{
			ViewTarget target = new ViewTarget(view, "Touch", (Object[]) null, false);
			this.owner.host.onTargetEvent(target);
		}
	}
}
