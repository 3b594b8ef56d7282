/*
 * Second stage of InputRunnable, run later through ViewInspector2. It hands the built web action
 * to the recorder's active listener and skips a null action.
 */
package com.web.automation;

class PostRunnable implements Runnable
{
	final InputRunnable owner;
	final RecordedWebAction event;

	PostRunnable(InputRunnable owner, RecordedWebAction event)
	{
		this.owner = owner;
		this.event = event;
	}

	@Override
	public void run()
	{
		if (this.event != null)
		{
			Recorder.getActiveListener().onTargetEvent(this.event);
		}
	}
}
