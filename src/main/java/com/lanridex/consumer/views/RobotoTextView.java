/*
 * A text view whose font is picked by name from shared Roboto typefaces held on NWApplication. The
 * name comes from an XML attribute when the view is built from a layout, and afterwards from each
 * style passed to setTextAppearance. Font setup is skipped entirely in the layout editor preview.
 */
package com.lanridex.consumer.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.lanridex.consumer.R;
import com.lanridex.consumer.application.NWApplication;

public class RobotoTextView extends AppCompatTextView {

    /**
     * Built without attributes, the view keeps its default font, because setTypeface is never
     * called here.
     */
    public RobotoTextView(Context context) { super(context); }

    public RobotoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RobotoTextView, 0, 0);
        if (a != null) {
            try {
                String typeface = a.getString(0);
                setTypeface(typeface);
            } finally {
                a.recycle();
            }
        }
    }

    private void setTypeface(String typeface) {

        // In the layout editor preview the method returns before touching NWApplication, so the
        // preview uses the default font.
        if (this.isInEditMode()) 
            return;

        if (NWApplication.robotoRegular == null) {
            NWApplication.initializeFontfaces();
        }

        // A missing name gives robotoRegular, and so does any name other than light, condensed,
        // bold, condensedBold or medium; for example, "condensedBold" gives robotoCondensedBold.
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
        // The typeface name is read from the style's textViewStyle attribute first. The font is
        // set after super applies the style, so it stays in effect.
        TypedArray a = context.obtainStyledAttributes(resid, new int[]{R.attr.textViewStyle});
        String typeface = a.getString(0);
        super.setTextAppearance(context, resid);
        setTypeface(typeface);
        a.recycle();
    }
}
