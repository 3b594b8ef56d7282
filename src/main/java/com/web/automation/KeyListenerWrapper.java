/*
 * Takes the place of a view's key listener. Each key release other than Back is recorded as a
 * "Keys" target holding the key code, and the result comes from the replaced listener.
 */
package com.web.automation;

import android.view.KeyEvent;
import android.view.View;

class KeyListenerWrapper implements View.OnKeyListener
{
	final ViewClickHook owner;
	private View.OnKeyListener original = null;

	public KeyListenerWrapper(ViewClickHook keyListener, View.OnKeyListener original)
	{
		this.owner = keyListener;
		this.original = original;
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event)
	{
		// Only ACTION_UP is counted, so one press-and-release gives one recorded step.
		if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() != KeyEvent.KEYCODE_BACK)
		{
			ViewTarget target = new ViewTarget(view, "Keys", new Object[]{new KeyParam(keyCode)}, false);
			this.owner.host.onTargetEvent(target);
		}
		// With no original listener the key is reported as not handled, so the view's default key
		// handling still runs.
		return this.original != null ? this.original.onKey(view, keyCode, event) : false;
	}
}
