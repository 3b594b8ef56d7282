// Stand-in for Flurry analytics (old API): com.flurry.android.FlurryAgent (sessions are not reported)
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {
    public static void onStartSession(Context context, String apiKey) {
    }

    public static void onEndSession(Context context) {
    }
}
