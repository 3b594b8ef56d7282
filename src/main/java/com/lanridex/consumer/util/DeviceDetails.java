package com.lanridex.consumer.util;

import android.os.Build;

import com.lanridex.consumer.application.NWApplication;

public class DeviceDetails {
    /**
     * Manufacturer and model, e.g. "Amazon KFTHWI".
     */
    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * The install UUID, which stands in for a device id.
     */
    public static String getdeviceId() {
        return NWPreferences.getUUID(NWApplication.getAppContext());
    }

    /**
     * True from Android 6.0 (API 23), where permissions are asked at run time.
     */
    public static boolean isMArshMallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
