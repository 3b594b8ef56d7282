/*
 * Wraps a rating bar's listener. Changes made by the user are recorded as a wPosition target
 * holding the bar's integer progress rather than the float rating. Every change, from the user or
 * not, is forwarded to the original listener.
 */
package com.web.automation;

import android.widget.RatingBar;

class RatingBarChangeWrapper implements RatingBar.OnRatingBarChangeListener {

	final SeekBarHooker owner;
	private RatingBar.OnRatingBarChangeListener delegate = null;
	
	public RatingBarChangeWrapper(SeekBarHooker h, RatingBar.OnRatingBarChangeListener l) {
		owner = h;
		delegate = l;
	}
	
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		if (fromUser) {
			int pos = ratingBar.getProgress();
			ViewTarget target = new ViewTarget(ratingBar, "wPosition", new Object[]{pos}, true);
			owner.host.onTargetEvent(target);
		}
		
		if (delegate != null) {
			delegate.onRatingChanged(ratingBar, rating, fromUser);
		}
	}
}
