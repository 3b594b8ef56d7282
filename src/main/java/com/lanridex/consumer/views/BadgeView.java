/*
 * Puts a text badge over the top right corner of another view by replacing that view in its parent
 * with a FrameLayout that holds both the view and the badge. The constructor styles the text and
 * does the swap, and the badge starts out GONE. show() adds a rounded background if none is set,
 * pins the badge top-right with its margins and makes it visible; hide() makes it GONE again.
 * Sizes given in dip are turned into pixels using the screen's display metrics.
 */
package com.lanridex.consumer.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Small text badge at the top right corner of a target view. The target is wrapped in a
 * FrameLayout that also holds the badge; the badge starts hidden.
 */
public class BadgeView extends TextView {

    private static final int DEFAULT_MARGIN_DIP = 5;
    private static final int DEFAULT_LR_PADDING_DIP = 5;
    private static final int DEFAULT_CORNER_RADIUS_DIP = 8;
    private static final int DEFAULT_BADGE_COLOR = Color.parseColor("#CCFF0000");
    private static final int DEFAULT_TEXT_COLOR = Color.WHITE;

    /**
     * Margins in pixels, converted from dip in the constructor and applied to the badge's top and
     * right edges on each show().
     */
    private int badgeMarginH;
    private int badgeMarginV;
    private int badgeColor = DEFAULT_BADGE_COLOR;
    /**
     * Own flag returned by isShown(); only the constructor, show() and hide() set it.
     */
    private boolean isShown;

    public BadgeView(Context context, View target) {
        this(context, target, DEFAULT_MARGIN_DIP, DEFAULT_MARGIN_DIP);
    }

    /**
     * The badge sits horizontalMarginDip from the right and verticalMarginDip from the top of the
     * target.
     */
    public BadgeView(Context context, View target, int horizontalMarginDip, int verticalMarginDip) {
        super(context);
        // For example, 5 dip at a density of 2.0 gives 10 px.
        badgeMarginH = dipToPixels(horizontalMarginDip);
        badgeMarginV = dipToPixels(verticalMarginDip);

        setTypeface(Typeface.DEFAULT_BOLD);
        int paddingPixels = dipToPixels(DEFAULT_LR_PADDING_DIP);
        setPadding(paddingPixels, 0, paddingPixels, 0);
        setTextColor(DEFAULT_TEXT_COLOR);
        isShown = false;

        // Without a target the badge is never placed in any layout and simply stays GONE.
        if (target != null) {
            applyTo(target);
        } else {
            setVisibility(View.GONE);
        }
    }

    /**
     * The target must already have a ViewGroup parent, because the parent is cast and used without
     * a check.
     */
    private void applyTo(View target) {
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        ViewGroup parent = (ViewGroup) target.getParent();
        FrameLayout container = new FrameLayout(getContext());

        // The container takes the target's place and layout in its parent.
        int index = parent.indexOfChild(target);
        // The target has to leave its parent before the container can take it, since a view can
        // have only one parent.
        parent.removeView(target);
        parent.addView(container, index, lp);

        container.addView(target);
        // The badge is added after the target, so it is drawn on top of it.
        container.addView(this);
        setVisibility(View.GONE);
        container.invalidate();
    }

    public void show() {
        // A background set earlier, for example by setBadgeBackgroundColor, is kept.
        if (getBackground() == null) {
            setBackgroundDrawable(getDefaultBackground());
        }
        applyLayoutParams();
        setVisibility(View.VISIBLE);
        isShown = true;
    }

    public void hide() {
        setVisibility(View.GONE);
        isShown = false;
    }

    /**
     * Whether show() was called more recently than hide().
     */
    @Override
    public boolean isShown() {
        return isShown;
    }

    public void setBadgeBackgroundColor(int badgeColor) {
        this.badgeColor = badgeColor;
        // The background is replaced at once, whether or not the badge is currently showing.
        setBackgroundDrawable(getDefaultBackground());
    }

    /**
     * Sets the text padding, in dip.
     */
    public void setPaddingNew(int left, int top, int right, int bottom) {
        setPadding(dipToPixels(left), dipToPixels(top), dipToPixels(right), dipToPixels(bottom));
    }

    private ShapeDrawable getDefaultBackground() {
        int r = dipToPixels(DEFAULT_CORNER_RADIUS_DIP);
        // Eight values give an x and a y radius for each of the four corners; with no inset the
        // rectangle is filled solid.
        float[] outerR = new float[]{r, r, r, r, r, r, r, r};
        ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(outerR, null, null));
        drawable.getPaint().setColor(badgeColor);
        return drawable;
    }

    private void applyLayoutParams() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.RIGHT | Gravity.TOP;
        lp.setMargins(0, badgeMarginV, badgeMarginH, 0);
        setLayoutParams(lp);
    }

    private int dipToPixels(int dip) {
        // The cast truncates: 5 dip at density 1.5 is 7.5, which gives 7 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
    }
}
