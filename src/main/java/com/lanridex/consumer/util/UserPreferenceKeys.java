/*
 * Collects string constants named for user, device, session and feature settings. Only each
 * value's text identifies an entry, so renaming a constant changes nothing, but changing its
 * string makes data stored under the old text unreachable. Every value in this class is distinct,
 * so no two constants here name the same entry.
 */
package com.lanridex.consumer.util;

public class UserPreferenceKeys {

    public static final String LOGIN_PHONE = "login phone";
    public static final String USER_LOGGED_IN = "logged in";
    public static final String USER_VERIFIED = "verified";
    public static final String PROFILE_COMPLETE = "prof complete";
    public static final String FROM_SELECT_CONTACTS = "from select contacts";
    public static final String STORE_SELECTED_CONTACTS = "store selected contacts";

    public static final String ID = "id";
    public static final String TOKEN = "token";
    /**
     * The text is "request token", which differs from TOKEN's "token", so the two keys stay
     * separate.
     */
    public static final String SESSION_ID = "request token";
    public static final String PHONE = "phone";
    public static final String EMAIL = "email";
    public static final String FIRST_NAME = "first name";
    public static final String LAST_NAME = "last name";
    public static final String ZIP = "zip";
    public static final String PASSWORD = "password";
    /**
     * The stored text is spelled "referer", so lookups should go through this constant rather than
     * retyping the word.
     */
    public static final String REFERRER = "referer";
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    public static final String NOTES = "notes";

    public static final String BIRTH_DATE = "birth date";
    public static final String SERVER_NAME = "server name";
    public static final String AGREED_LOCATION_SERVICES = "agreed locations";

    public static final String TRACK_NUM = "track restaurant";
    public static final String HOST = "host";

    /**
     * This has the same text as Consts.PLACE_IN_LINE, so both constants refer to one entry
     * wherever both are used as keys.
     */
    public static final String SHOW_PLACE_IN_LINE = "place in line";
    public static final String NEW_RESTAURANTS_NUMBER = "new restaurant count";
    /**
     * The text "param_date" does not follow the constant's name, so search for the constant, not
     * the phrase, when tracing its uses.
     */
    public static final String NEW_RESTAURANTS_DATE = "param_date";

    public static final String DEVICE_UUID = "device uuid";
    public static final String PAYMENTS_ENABLED = "payments enabled";
    public static final String DEVICE_SHOW_INTRO = "device show intro";
    public static final String SHOW_SNACK_BAR = "show snackbar";
    /**
     * The text "profile completed" differs from PROFILE_COMPLETE's "prof complete", so these are
     * two separate entries.
     */
    public static final String SEND_TO_PROFILE_COMPLETION = "profile completed";
    public static final String NOTIFICATION_DISPLAYED = "notification displayed";
    public static final String GCM_REGISTRATION_ID = "gcm registration id";
    public static final String TWITTER_ID = "twitter id";
    public static final String TWITTER_PROFILE_IMAGE_URL = "twitter profile image url";
    public static final String TWITTER_SHARING_ENABLED = "twitter sharing enabled";
    public static final String TWITTER_OAUTH_TOKEN = "twitter oauth token";
    public static final String TWITTER_OAUTH_SECRET = "twitter oauth secret";
    public static final String TWEETED_RESTAURANTS = "tweeted restaurants";
    public static final String NOTIFICATION_REQUEST = "notification request";
    public static final String NOTIFICATION_TIME = "notification time";
    public static final String CALL_LOGIN_REQUEST = "call login";
    public static final String SERVICE_RUN_TIME = "service run time";
    public static final String TIME_AFTER_WEEK = "time for week";

    /**
     * These two texts use underscores, while most keys here use spaces.
     */
    public static final String UTM_SOURCE = "utm_source";
    public static final String UTM_MEDIUM = "utm_medium";

    public static final String NEW_RESTAURANTS_NAME = "new restaurant name";
    public static final String NEW_RESTAURANTS_USE = "use new restaurant";
    /**
     * These are single-character texts "1" and "2", and any new key with the same text would
     * collide with them.
     */
    public static final String TRACK_RESTAURANT_1 = "1";
    public static final String TRACK_RESTAURANT_2 = "2";

    public static final String PAYMENTS_SERVER_NAME = "payments server name";
    public static final String PAYMENTS_FEEDBACK_BIZ_ID = "payments feedback biz id";
    public static final String PAYMENTS_FEEDBACK_CHECK_AMOUNT = "payments feedback check amount";
    public static final String YELP_kill_switch_date = "yelp kill switch date";
    public static final String YELP_MODAL_TIME = "yelp modal time";
    public static final String YELP_KILL_SWITCH_ON = "yelp kill switch is on";

}
