package com.lanridex.consumer.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager that takes its adapter only once it is attached to a window, so the pages are created
 * when the pager can show them.
 */
public class LazyLoadingViewPager extends ViewPager {

    private PagerAdapter storedAdapter;

    public LazyLoadingViewPager(Context context) {
        super(context);
    }

    public LazyLoadingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the adapter now if the pager is attached, otherwise when it gets attached.
     */
    public void storeAdapter(PagerAdapter adapter) {
        storedAdapter = adapter;
        if (getWindowToken() != null) {
            setAdapter(adapter);
            storedAdapter = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (storedAdapter != null) {
            setAdapter(storedAdapter);
            storedAdapter = null;
        }
    }
}
