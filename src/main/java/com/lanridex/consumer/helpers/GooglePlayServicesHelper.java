/*
 * Checks whether Google Play services can be used, keeping the activity that an error dialog would
 * belong to. Callers set the activity with setCurrentActivity before calling
 * checkGooglePlayServices, as sendGCMRegistrationId does.
 */
package com.lanridex.consumer.helpers;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.lanridex.consumer.application.NWApplication;

public class GooglePlayServicesHelper {
    private static final String TAG = GooglePlayServicesHelper.class.getSimpleName();

    /**
     * Request code passed with the error dialog so its result can be matched to this check.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Static, so it holds the last activity set until replaced; it is null before any call to
     * setCurrentActivity.
     */
    private static Activity currentActivity;

    /**
     * Returns true only when the availability code is SUCCESS. Any other code returns false, after
     * requesting an error dialog for recoverable codes or logging otherwise.
     */
    public static boolean checkGooglePlayServices() {
        boolean result = true;
        Context context = NWApplication.getAppContext();
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, currentActivity, PLAY_SERVICES_RESOLUTION_REQUEST);
            } else {
                LogHelper.logError(TAG, "Unrecoverable error of Google Play Services");
            }
            result = false;
        }

        return result;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }
}
