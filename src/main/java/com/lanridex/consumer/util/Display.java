package com.lanridex.consumer.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen measurements.
 */
public class Display {

    /**
     * Returns the screen size in dp as {height, width}.
     */
    public static int[] getScreenSizeInDp(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return new int[]{(int) (metrics.heightPixels / metrics.density), (int) (metrics.widthPixels / metrics.density)};
    }
}
