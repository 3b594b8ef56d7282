// Stand-in for Google Play services GCM: com.google.android.gms.gcm.GoogleCloudMessaging (registration id made locally, no network)
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;

public class GoogleCloudMessaging {
    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    public String register(String... senderIds) throws IOException {
        return "local-" + Integer.toHexString((context.getPackageName() + ":" + String.join(",", senderIds)).hashCode());
    }
}
