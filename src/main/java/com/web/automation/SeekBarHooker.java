/*
 * Hooks every AbsSeekBar and picks the wrapper by subtype. A RatingBar gets a
 * RatingBarChangeWrapper around the listener from its public getter. A SeekBar gets a
 * SeekBarChangeWrapper around the listener read by reflection from mOnSeekBarChangeListener, and
 * is skipped when that field is missing. Other AbsSeekBar subclasses are accepted but left
 * unhooked.
 */
package com.web.automation;

import android.view.View;
import android.widget.AbsSeekBar;
import android.widget.RatingBar;
import android.widget.SeekBar;

import java.lang.reflect.Field;

public class SeekBarHooker extends ViewHookBase {
	private static Field seekBarField = null;
	static {
		try {
			seekBarField = SeekBar.class
					.getDeclaredField("mOnSeekBarChangeListener");
			seekBarField.setAccessible(true);
		} catch (NoSuchFieldException e) {
			seekBarField = null;
		}
	}

	public boolean accepts(View v) {
		return v instanceof AbsSeekBar;
	}

	public void hook(View v) {
		if (v instanceof RatingBar) {
			RatingBar ratingBar = (RatingBar) v;
			RatingBar.OnRatingBarChangeListener l = ratingBar
					.getOnRatingBarChangeListener();
			// Wrappers are tracked by hash code, so a bar whose listener is already a registered
			// wrapper is not wrapped again.
			if (!isHooked(l)) {
				RatingBarChangeWrapper wrapper = new RatingBarChangeWrapper(
						this, l);
				markHooked(wrapper);
				ratingBar.setOnRatingBarChangeListener(wrapper);
			}
		}else if (v instanceof SeekBar && seekBarField != null) {
			SeekBar seekBar = (SeekBar) v;
			try {
				SeekBar.OnSeekBarChangeListener l = (SeekBar.OnSeekBarChangeListener)seekBarField.get(seekBar);
				if (!isHooked(l)) {
					SeekBarChangeWrapper wrapper = new SeekBarChangeWrapper(this, l);
					markHooked(wrapper);
					seekBar.setOnSeekBarChangeListener(wrapper);
				}
			}catch (IllegalArgumentException e) {
				e.printStackTrace();
			}catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}
}
