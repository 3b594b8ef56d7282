/*
 * Records a click on a view of exactly class Button, RadioButton or ZoomButton as a "TouchButton"
 * target, but only when the host's current recorded event exists and is a press.
 */
package com.web.automation;

import android.view.View;

class TouchButtonAction implements TouchAction
{
	final ViewClickHook owner;

	TouchButtonAction(ViewClickHook owner)
	{
		this.owner = owner;
	}

	@Override
	public void performAction(View view)
	{
		RecordEvent re = this.owner.host.getCurrentEvent();
		if (re != null)
		{
			if (re.type == RecordEvent.TYPE_PRESS)
			{
				ViewTarget target = new ViewTarget(view, "TouchButton", (Object[]) null, false);
				this.owner.host.onTargetEvent(target);
			}
		}
	}
}
