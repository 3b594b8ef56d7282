/*
 * A support SearchView with no behaviour of its own; both constructors only hand their arguments
 * to the superclass.
 */
package com.lanridex.consumer.views;

import android.content.Context;
import android.support.v7.widget.SearchView;
import android.util.AttributeSet;

/**
 * SearchView of the map screen.
 */
public class ArrayAdapterSearchView extends SearchView {

    public ArrayAdapterSearchView(Context context) {
        super(context);
    }

    public ArrayAdapterSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
