/*
 * An edit text whose font is picked from shared Roboto typefaces held in static fields on
 * NWApplication. The font name comes from an XML attribute at construction, and afterwards from
 * each text style given to setTextAppearance.
 */
package com.lanridex.consumer.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.EditText;

import com.lanridex.consumer.R;
import com.lanridex.consumer.application.NWApplication;

public class RobotoEditText extends EditText {

    public RobotoEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RobotoEditText, 0, 0);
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
     * The static fonts are initialised the first time robotoRegular is found null. A missing name,
     * or any name outside light, condensed, bold, condensedBold and medium, gives robotoRegular;
     * for example, "medium" gives robotoMedium.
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
        // The font name is taken from the editTextStyle1 attribute of the style before super
        // applies that style. Setting the font afterwards keeps the Roboto choice in place.
        TypedArray a = context.obtainStyledAttributes(resid, new int[]{R.attr.editTextStyle1});
        String typeface = a.getString(0);
        super.setTextAppearance(context, resid);
        setTypeface(typeface);
        a.recycle();
    }
}
