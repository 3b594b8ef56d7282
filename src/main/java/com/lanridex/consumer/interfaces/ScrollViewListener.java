/*
 * Callback that receives a scroll view's new and previous scroll offsets.
 */
package com.lanridex.consumer.interfaces;

import com.lanridex.consumer.views.ScrollViewListenerExtension;

public interface ScrollViewListener
{
    void onScrollChanged(ScrollViewListenerExtension scrollView, int x, int y, int oldX, int oldY);
}
