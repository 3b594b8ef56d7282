/*
 * Obtains a Google Cloud Messaging registration id once and stores it in preferences.
 * sendGCMRegistrationId records the current activity with GooglePlayServicesHelper, checks Play
 * services, then registers with the sender id on an AsyncTask.
 */
package com.lanridex.consumer.helpers;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.lanridex.consumer.R;
import com.lanridex.consumer.application.NWApplication;
import com.lanridex.consumer.util.NWPreferences;

import java.io.IOException;

public class GoogleCloudMessagingHelper {
    private static final String TAG = GoogleCloudMessagingHelper.class.getSimpleName();

    private static GoogleCloudMessaging gcm;
    private static String registrationId;

    /**
     * Does nothing when an id is already stored or Play services are unavailable. The activity is
     * set first so the Play services check can build its error dialog for it.
     */
    public static void sendGCMRegistrationId(Activity currentActivity) {
        GooglePlayServicesHelper.setCurrentActivity(currentActivity);
        final Context context = NWApplication.getAppContext();

        if (NWPreferences.getGCMRegistrationId(context) == null && GooglePlayServicesHelper.checkGooglePlayServices()) {
            gcm = GoogleCloudMessaging.getInstance(context);

            AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        // The client is fetched again if the static field is null when the task
                        // runs.
                        if (gcm == null) {
                            gcm = GoogleCloudMessaging.getInstance(context);
                        }
                        String senderId = context.getResources().getString(R.string.google_cloud_messaging_sender_id);
                        registrationId = gcm.register(senderId);
                        // Storing the id makes later calls stop at the stored-id check.
                        NWPreferences.setGCMRegistrationId(context, registrationId);
                    } catch (IOException ex) {
                        LogHelper.logError(TAG, "GCM registration error: " + ex.getMessage());
                    }

                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                }
            };
            // doInBackground ignores these arguments.
            task.execute((Void)null, (Void)null, (Void)null);
        }
    }


}
