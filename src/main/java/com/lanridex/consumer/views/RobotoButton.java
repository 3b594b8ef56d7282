/*
 * A button whose font is picked from shared Roboto typefaces held in static fields on
 * NWApplication. The font name comes from an XML attribute at construction, and afterwards from
 * each text style passed to setTextAppearance.
 */
package com.lanridex.consumer.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;

import com.lanridex.consumer.R;
import com.lanridex.consumer.application.NWApplication;

public class RobotoButton extends Button {

    public RobotoButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RobotoButton, 0, 0);
        if (a != null) {
            try {
                String typeface = a.getString(0);
                setTypeface(typeface);
            } finally {
                a.recycle();
            }
        }
    }

    /**
     * Loads the shared fonts on first use, checking robotoRegular alone. Maps light, condensed,
     * bold, condensedBold and medium to their fonts; null or any other name, such as "italic",
     * falls back to robotoRegular.
     */
    private void setTypeface(String typeface) {

        if (NWApplication.robotoRegular == null) {
            NWApplication.initializeFontfaces();
        }

        if (typeface == null) {
            setTypeface(NWApplication.robotoRegular);
        } else if (typeface.equals("light")) {
            setTypeface(NWApplication.robotoLight);
        } else if (typeface.equals("condensed")) {
            setTypeface(NWApplication.robotoCondensed);
        } else if (typeface.equals("bold")) {
            setTypeface(NWApplication.robotoBold);
        } else if (typeface.equals("condensedBold")) {
            setTypeface(NWApplication.robotoCondensedBold);
        } else if (typeface.equals("medium")) {
            setTypeface(NWApplication.robotoMedium);
        } else {
            setTypeface(NWApplication.robotoRegular);
        }
    }

    @Override
    public void setTextAppearance(Context context, int resid) {
        // The font name is read from the style before super applies it. The font is then set after
        // super, so this Roboto face is the one left in place.
        TypedArray a = context.obtainStyledAttributes(resid, new int[]{R.attr.buttonTextStyle});
        String typeface = a.getString(0);
        super.setTextAppearance(context, resid);
        setTypeface(typeface);
        a.recycle();
    }
}
