/*
 * Takes the place of a view's long-click listener. Each long click is recorded as a "LongTouch"
 * target before the replaced listener runs, and that listener's return value decides whether the
 * long click is consumed.
 */
package com.web.automation;

import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;

class LongClickWrapper implements View.OnLongClickListener
{
	final ViewClickHook owner;
	private View.OnLongClickListener original = null;

	public LongClickWrapper(ViewClickHook owner, View.OnLongClickListener original)
	{
		this.owner = owner;
		this.original = original;
	}

	@Override
	public boolean onLongClick(View view)
	{
		Object[] parameters = null;

		// For an EditText the press point is stored relative to the view's top-left corner on
		// screen. For example, a touch at (300, 500) on a field whose bounds start at (100, 450)
		// is stored as (200, 50).
		if (view instanceof EditText)
		{
			EditText editText = (EditText) view;
			RecordEvent event = this.owner.host.getCurrentEvent();
			Rect boundRect = ViewBounds.getScreenBounds(view);
			parameters = new Object[]{Integer.valueOf(event.startX - boundRect.left), Integer.valueOf(event.startY - boundRect.top)};
		}

		ViewTarget target = new ViewTarget(view, "LongTouch", parameters, false);
		this.owner.host.onTargetEvent(target);
		return this.original != null ? this.original.onLongClick(view) : false;
	}
}
