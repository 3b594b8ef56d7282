package com.lanridex.consumer.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.lanridex.consumer.interfaces.ScrollViewListener;

/**
 * ScrollView that reports every scroll change to a ScrollViewListener.
 */
public class ScrollViewListenerExtension extends ScrollView {

    private ScrollViewListener scrollViewListener = null;

    public ScrollViewListenerExtension(Context context) {
        super(context);
    }

    public ScrollViewListenerExtension(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}
