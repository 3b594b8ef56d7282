/*
 * An edit text that keeps the Roboto font handling of its parent but wraps its input connection.
 * Key events and deletions from the keyboard pass through RoundInputConnection before reaching the
 * usual connection.
 */
package com.lanridex.consumer.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

public class RoundEditText extends RobotoEditText {

    public RoundEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Passing true lets the wrapper's target be replaced later through setTarget.
        return new RoundInputConnection(super.onCreateInputConnection(outAttrs), true);
    }

    private class RoundInputConnection extends InputConnectionWrapper {

        public RoundInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                final int keyCode = event.getKeyCode();
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                }
            }
            return super.sendKeyEvent(event);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // a single-character backward delete is sent as a DEL key press and release
            if (beforeLength == 1 && afterLength == 0) {
                // Goes through this wrapper's own sendKeyEvent. If the press is not accepted, &&
                // skips the release, so true is returned only when both events are accepted.
                return  sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                        && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }
            // Any other deletion, for example two characters back or any text after the cursor, is
            // passed on unchanged.
            return super.deleteSurroundingText(beforeLength, afterLength);
        }
    }
}
