/*
 * A clickable image that shows one of two drawables depending on an on/off state, with both
 * drawable ids read from XML attributes. toggle() flips the state and toggle(boolean) sets it
 * directly, and neither does anything unless both drawables are known.
 */
package com.lanridex.consumer.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lanridex.consumer.R;

public class ImageToggle extends ImageView {

    private static final int ABSENT = -1;
    /**
     * Starts true so that the toggle() call in the attribute constructor turns it false and shows
     * the off drawable.
     */
    boolean isOn = true;

    int onStateResource = ABSENT;
    int offStateResource = ABSENT;

    public ImageToggle(Context context) {
        super(context);
    }

    public ImageToggle(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ImageToggle, 0, 0);

        if (a != null) {
            try {
                onStateResource = a.getResourceId(0, ABSENT);
                offStateResource = a.getResourceId(1, ABSENT);
                toggle(); // force to off
            } finally {
                a.recycle();
            }
        }
        this.setClickable(true);
    }

    public void toggle() {
        toggle(!isOn);
    }

    public void toggle(boolean on) {
        // With either drawable missing, neither the image nor isOn changes. The one-argument
        // constructor always leaves both missing.
        if (onStateResource == ABSENT || offStateResource == ABSENT) {
            return;
        }

        if (on) {
            setImageResource(onStateResource);
        } else {
            setImageResource(offStateResource);
        }
        isOn = on;
    }

    public boolean getState() {
        return isOn;
    }
}
