/*
 * Wraps a seek bar's listener. Only progress changes made by the user are recorded, as a wPosition
 * target with the new progress, so changes made in code leave no trace. Every callback, including
 * start and stop of tracking, is forwarded unchanged to the original listener when there is one.
 */
package com.web.automation;

import android.widget.SeekBar;

class SeekBarChangeWrapper implements SeekBar.OnSeekBarChangeListener {
	final SeekBarHooker owner;
	SeekBar.OnSeekBarChangeListener delegate = null;
	public SeekBarChangeWrapper(SeekBarHooker h, SeekBar.OnSeekBarChangeListener l){
		owner = h;
		delegate = l;
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
		    ViewTarget target = new ViewTarget(seekBar, "wPosition", new Object[] { progress }, true);
		    owner.host.onTargetEvent(target);
		}
		if (delegate != null) {
			delegate.onProgressChanged(seekBar, progress, fromUser);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		if (delegate != null) {
			delegate.onStartTrackingTouch(seekBar);
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (delegate != null) {
			delegate.onStopTrackingTouch(seekBar);
		}
	}

}
