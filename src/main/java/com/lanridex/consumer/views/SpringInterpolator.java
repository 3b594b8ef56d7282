/*
 * Easing curve that overshoots past 1 and swings with shrinking amplitude before settling.
 */
package com.lanridex.consumer.views;

import android.view.animation.Interpolator;

class SpringInterpolator implements Interpolator {
	private double	tension	= 10;

	public SpringInterpolator() {
	}

	public SpringInterpolator(double _tension) {
		tension = _tension;
	}

	@Override
	public float getInterpolation(float normalizedTime) {
		// f(0) = 0 and f(1) = 1 - e^-10, just under 1.
		return (float) (1 - Math.exp(-tension * normalizedTime) * Math.cos(tension * Math.PI * normalizedTime));
	}
}
