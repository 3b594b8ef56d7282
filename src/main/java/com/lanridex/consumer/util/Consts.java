/*
 * Gathers shared constants: string labels and keys, SimpleDateFormat patterns, the package prefix
 * of the model classes, and factors for converting distances between metres, kilometres and miles.
 */
package com.lanridex.consumer.util;

public class Consts {
    public static final String PLACE_IN_LINE = "place in line";
    public static final String FACEBOOK_DATE_FORMAT = "MM/dd/yyyy";
    public static final String TRANSPORT_DATE_FORMAT = "yyyy-MM-dd";
    public static final String DISPLAY_DATE_FORMAT = "MM/dd/yy";
    public static final String DISPLAY_DATE_FORMAT_MM_DD = "MM/dd";
    public static final String ANALYTICS_PREFS_NAME = "analytics prefs name";
    public static final String USER_PREFS_NAME = "User prefs name";
    public static final String DEVICE_PREFS_NAME = "device prefs name";
    public static final int DISTANCE_OF_RESTAURANT = 25;
    /**
     * Multiply metres by this to get miles, e.g. 1000 m gives about 0.621 mi.
     */
    public static final double M_TO_MI = 0.000621371192;

    public static final String DATA_FIELD_NAME = "Data field name";
    public static final String DISPLAY_DATA_FIELD_NAME = "Display data field name";
    public static final String NOTIFICATION_DATA_FIELD = "notification data field name";
    public static final String NOTIFICATION_DATA_FIELD_NEW_RES= "notification data field name new res";


    // Prefix with where the NW data model classes are
    public static final String NW_DATA_MODEL_PREFIX= "com.lanridex.consumer.models.";

    // Wait time index
    public static final int WAIT_TIME_INDEX= 0;

    /**
     * Kilometres to miles, equal to M_TO_MI times 1000 up to rounding, so 5 km gives about 3.107
     * mi.
     */
    public static final double KM_TO_MI = 0.621371;

    public static final String INTENT_IMAGE_HEIGHT = "intent image height";

    /**
     * Metres to kilometres, e.g. 1500 m times 0.001 gives 1.5 km.
     */
    public static final double M_TO_KM = 0.001;
}
