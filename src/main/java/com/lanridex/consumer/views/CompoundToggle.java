/*
 * A clickable layout that switches one child image and one child text between an on look and an
 * off look. XML attributes supply which two children to change, the two images, the two text
 * styles and the starting state. toggle() swaps both children and flips the state, and
 * toggle(boolean) reaches a chosen state through the same path.
 */
package com.lanridex.consumer.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanridex.consumer.R;

public class CompoundToggle extends LinearLayout {

    /**
     * Marks an id or resource that was not supplied. getResourceId falls back to it, and the
     * one-argument constructor sets every field to it.
     */
    private static final int ABSENT = -1;
    int imageViewId;
    int textViewId;

    int imageOnResource;
    int imageOffResource;

    int textOnStyle;
    int textOffStyle;

    boolean isOn;

    public CompoundToggle(Context context) {
        super(context);
        imageViewId = textViewId = imageOnResource = imageOffResource = textOnStyle = textOffStyle = ABSENT;
    }

    public CompoundToggle(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = this.getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.CompoundToggle, 0, 0);

        if (a != null) {
            try {
                imageViewId = a.getResourceId(0, ABSENT);
                textViewId = a.getResourceId(1, ABSENT);

                imageOnResource = a.getResourceId(2, ABSENT);
                imageOffResource = a.getResourceId(3, ABSENT);

                textOnStyle = a.getResourceId(4, ABSENT);
                textOffStyle = a.getResourceId(5, ABSENT);

                // Only the value 1 starts the toggle on; any other value, or a missing attribute,
                // starts it off. The child views are not changed here.
                int isOnEnum = a.getInt(6, 0);
                isOn = isOnEnum == 1;
            } finally {
                a.recycle();
                this.setClickable(true);
            }
        }
    }

    public void toggle() {
        // If any of the six ids is missing, the call does nothing and isOn stays as it was.
        if (imageViewId == ABSENT || textViewId == ABSENT || imageOnResource == ABSENT || imageOffResource == ABSENT || textOnStyle == ABSENT || textOffStyle == ABSENT) {
            return;
        }

        TextView text = (TextView) findViewById(textViewId);
        if (isOn) {
            ((ImageView) findViewById(imageViewId)).setImageResource(imageOffResource);
            text.setTextAppearance(getContext(), textOffStyle);
        } else {
            ((ImageView) findViewById(imageViewId)).setImageResource(imageOnResource);
            text.setTextAppearance(getContext(), textOnStyle);
        }
        isOn = !isOn;
    }

    /**
     * Sets isOn to the opposite so toggle() lands on the wanted state. For on = true, isOn becomes
     * false, toggle() applies the on image and style, and isOn ends true. The last line keeps isOn
     * equal to on even when toggle() returned early.
     */
    public void toggle(boolean on) {
        isOn = !on;
        toggle();
        isOn = on;
    }

    public boolean getState() {
        return isOn;
    }
}
