/*
 * Shows a bitmap only if it arrives for the URL most recently set, so an image delivered for an
 * earlier request is dropped instead of replacing a newer one.
 */
package com.lanridex.consumer.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AsynchronousImageView extends ImageView {
	private String loadingURL;
	
	public AsynchronousImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public AsynchronousImageView(Context context) {
		super(context);
	}
		
    public AsynchronousImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public void setLoadingURL(String url) {
    	loadingURL = url;
    }
    
    /**
     * The bitmap is ignored if calledFromURL is null or differs from the last URL set. If no URL
     * was ever set, no bitmap is applied.
     */
    public void setImageBitmap(Bitmap bm, String calledFromURL) {
    	if(calledFromURL != null && calledFromURL.equals(loadingURL)) {
    		setImageBitmap(bm);
    	}
    }
}
