/*
 * Receives a broadcast carrying a "referrer" extra, URL-decodes it, and splits it into a key/value
 * map that is saved with NWPreferences. It then hands the same intent to Google Analytics'
 * CampaignTrackingReceiver, so campaign tracking still runs.
 */
package com.lanridex.consumer.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.lanridex.consumer.util.NWPreferences;

import java.net.URLDecoder;
import java.util.HashMap;

public class AnalyticsBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        String referrerString = extras.getString("referrer");
        String decodedReferrer = null;
        if (referrerString != null) {
            try {
                // URLDecoder.decode throws IllegalArgumentException on malformed percent escapes.
                // In that case the undecoded text is kept and parsed as is.
                decodedReferrer = URLDecoder.decode(referrerString);
            } catch (IllegalArgumentException e) {
                decodedReferrer = referrerString;
            }
        }
        HashMap<String, String> dimensions = getHashMapFromQuery(decodedReferrer);
        // Preferences are written only when the extra exists. With no referrer, the map is empty
        // and nothing is stored.
        if (referrerString != null) {
            NWPreferences.setReferrer(context, dimensions);
        }

        CampaignTrackingReceiver receiver = new CampaignTrackingReceiver();
        receiver.onReceive(context, intent);
    }

    private HashMap<String, String> getHashMapFromQuery(String referrerString) {
        HashMap<String, String> queryMap = new HashMap<String, String>();
        if (referrerString != null && referrerString.length() > 0) {
            String[] pairs = referrerString.split("&");
            for (String pair : pairs) {
                if (pair != null && pair.length() > 0) {
                    // For "utm_source=a&utm_medium=b" the map becomes {utm_source=a,
                    // utm_medium=b}. A piece without "=", such as "abc", is stored under the key
                    // "referrer". In "k=b=c" only "b" is kept.
                    String[] pairList = pair.split("=");
                    if (pairList.length > 1) {
                        queryMap.put(pairList[0], pairList[1]);
                    } else {
                        queryMap.put("referrer", pairList[0]);
                    }
                }
            }
        }

        return queryMap;
    }

}
