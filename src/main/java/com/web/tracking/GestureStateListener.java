/*
 * Passes GestureDetector callbacks to the owning WindowCallbackWrapper by writing a code into its
 * package-visible gestureState field. The wrapper resets that field on each down event and, on the
 * up event, checks for the tap-up code to tell a tap from other gestures.
 */
package com.web.tracking;

import android.view.GestureDetector;
import android.view.MotionEvent;

// Stores the last detected gesture in the owner's gestureState (values match its STATE_ constants)
class GestureStateListener implements GestureDetector.OnGestureListener {

		final WindowCallbackWrapper owner;		
		
		GestureStateListener(WindowCallbackWrapper owner) {
			this.owner = owner;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			owner.gestureState = 1;
			 // The boolean callbacks return false, reporting the event as not consumed; the
			 // wrapper does not use the detector's result.
			 return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			owner.gestureState = 6;
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			owner.gestureState = 5;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			owner.gestureState = 4;
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
			owner.gestureState = 2;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {	
			owner.gestureState = 3;
			return false;
		}

	}
