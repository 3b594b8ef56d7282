package com.lanridex.consumer.util;

import android.os.Build;

/**
 * Platform version checks for the image fetching code.
 */
public class Utils {

    private Utils() {}

    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
