package com.lanridex.consumer.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView named by the ScrollViewListener callback; nothing sets a listener on it yet.
 */
public class ScrollViewListenerExtension extends ScrollView {

    public ScrollViewListenerExtension(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
