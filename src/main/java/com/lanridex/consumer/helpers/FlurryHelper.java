/*
 * Sends analytics to Mixpanel and user details to Crashlytics. Each tracking method first calls
 * getMixpanelRef, which starts a background reverse-geocoding of the stored latitude and
 * longitude. It then registers super properties (place, campaign and referrer values, account id)
 * on the Mixpanel instance and identifies it by device id. The static addresses list is the state
 * shared between that background thread and the readers in getMixpanelRef and userProperties.
 * trackEvent merges the in-line flag, account id and event time with caller params before
 * tracking; most named event methods are one-line wrappers around it, and startTimedEvent and
 * stopTimedEvent bracket a timed event by name.
 */
package com.lanridex.consumer.helpers;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.crashlytics.android.Crashlytics;
import io.fabric.sdk.android.Fabric;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.lanridex.consumer.R;
import com.lanridex.consumer.application.NWApplication;
import com.lanridex.consumer.datastore.UserStateDataStore;
import com.lanridex.consumer.models.account;
import com.lanridex.consumer.models.restaurant;
import com.lanridex.consumer.util.DeviceDetails;
import com.lanridex.consumer.util.NWPreferences;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class FlurryHelper {
    /**
     * Latest reverse-geocoding result, written by the thread that getCoOrdinates starts and read
     * here without locking; it stays null until a lookup succeeds, and a failed lookup keeps the
     * previous value.
     */
    static List<Address> addresses;


    /**
     * Called at the start of every tracking method, so each event starts a new geocoding thread.
     * The lookup runs in the background, so the address fields below come from a result left by an
     * earlier call, not necessarily the one just started; if no lookup has finished yet, addresses
     * is null and only the four campaign keys are registered.
     */
    public static MixpanelAPI getMixpanelRef(Context c) {
        getCoOrdinates(c);

        MixpanelAPI mixpanel =
                MixpanelAPI.getInstance(c, c.getResources().getString(R.string.mixpanel_api_token));

        String id = NWPreferences.getId(c);

        JSONObject superProps = new JSONObject();
        try {
            // Needs a non-empty list with a non-null first entry; only that first entry is read.
            if (addresses != null && addresses.size() > 0 && addresses.get(0) != null) {
                superProps.put(c.getString(R.string.mixpanel_super_city), addresses.get(0).getLocality());
                superProps.put(c.getString(R.string.mixpanel_super_country), addresses.get(0).getCountryName());
                superProps.put(c.getString(R.string.mixpanel_super_countrycode), addresses.get(0).getCountryCode());
                // Event time is formatted as year/month/day with 24-hour time in the device's
                // default time zone.
                DateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                Calendar cal = Calendar.getInstance();
                superProps.put(c.getString(R.string.mixpanel_super_event_time), sdf.format(cal.getTime()));
                // Any exception in this block is swallowed, so keys put before the failing one
                // stay and those after it, including the account id and coordinates, are dropped.
                try {
                    superProps.put(c.getString(R.string.mixpanel_super_state), addresses.get(0).getAdminArea());
                    superProps.put(c.getString(R.string.mixpanel_super_subAdministrative_area), addresses.get(0).getSubAdminArea());
                    superProps.put(c.getString(R.string.mixpanel_super_sublocality), addresses.get(0).getSubLocality());
                    superProps.put(c.getString(R.string.mixpanel_super_zip), addresses.get(0).getPostalCode());
                    superProps.put(c.getString(R.string.mixpanel_cunsumer_account_id), id);
                    superProps.put(c.getString(R.string.mixpanel_super_latitude),addresses.get(0).getLatitude());
                    superProps.put(c.getString(R.string.mixpanel_super_longitude),addresses.get(0).getLongitude());
                } catch (Exception f) {
                    //noop
                }
            }

            // These four campaign values are added whether or not an address is known.
            superProps.put("utm_source", NWPreferences.getUtmSource(c));
            superProps.put("host", NWPreferences.getHost(c));
            superProps.put("utm_medium", NWPreferences.getUtmMedium(c));
            superProps.put("referer", NWPreferences.getReferrer(c));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Mixpanel attaches registered properties to every later event from this instance, so
        // re-registering on each call refreshes them with the newest address and time.
        mixpanel.registerSuperProperties(superProps);
        // Events are identified by device id, not account id; userProperties links the two with
        // alias.
        mixpanel.identify(DeviceDetails.getdeviceId());

        return mixpanel;
    }

    /**
     * Initializes the Crashlytics kit through Fabric; the static Crashlytics user calls in
     * logUserforCrashlytics are meant to run after this.
     */
    public static void configureCrashlytics(Context context) {
        Fabric.with(context, new Crashlytics());
    }

    /**
     * Adds the in-line flag from UserStateDataStore and, only when the stored id is non-empty, the
     * account id; a null or empty id leaves that key out rather than sending an empty value.
     */
    private static void addisInLineProperty(Context context, JSONObject props) throws JSONException {

        props.put(context.getString(R.string.mixpanel_is_in_line), UserStateDataStore.getInstance().isInLine());
        String id = NWPreferences.getId(context);
        if (id != null && id.length() > 0) {
            props.put(context.getString(R.string.mixpanel_cunsumer_account_id), id);

        }
    }

    /**
     * Writes into and returns the same map the caller passed. A null restaurant leaves it
     * unchanged, and a null id becomes an empty string; for example restaurant_id 42 and biz_id
     * null give "42" and "".
     */
    public static HashMap<String, String> addRestaurantParams(Context context, restaurant rest, HashMap<String, String> params) {
        if (rest != null) {

            params.put(context.getResources().getString(R.string.mixpanel_param_directory_id), (rest.restaurant_id != null ? (rest.restaurant_id + "") : ""));
            params.put(context.getResources().getString(R.string.mixpanel_param_biz_id), (rest.biz_id != null ? (rest.biz_id + "") : ""));

        }
        return params;
    }

    public static void mapPageShown(Context context) {

        // The map-page event carries only the in-line flag and account id, plus the registered
        // super properties.
        MixpanelAPI mixpanel = FlurryHelper.getMixpanelRef(context);
        JSONObject props = new JSONObject();
        try {

            FlurryHelper.addisInLineProperty(context, props);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mixpanel.track(context.getString(R.string.mixpanel_event_map_page), props);

    }

    /**
     * Builds the properties in a fixed order: in-line flag, account id, event time, then caller
     * params. Because params are put last, a param with the same key replaces the earlier value;
     * for example, a param keyed like the account id resource overrides the stored id.
     */
    public static void trackEvent(Context context, String eventName, Map<String, String> params) {

        MixpanelAPI mixpanel = FlurryHelper.getMixpanelRef(context);
        JSONObject props = new JSONObject();
        try {

            FlurryHelper.addisInLineProperty(context, props);
            Calendar cal = Calendar.getInstance(Locale.US);
            Date currentLocalTime = cal.getTime();
            // A Date object is put here rather than the formatted string used in getMixpanelRef.
            // Because this key matches the super property of the same name, the event's own value
            // takes precedence over the registered one in Mixpanel.
            props.put(context.getString(R.string.mixpanel_super_event_time), currentLocalTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Null or empty params add nothing; a failing entry is skipped on its own, so the rest
        // still go in.
        if (params != null && params.size() > 0) {
            Set<Map.Entry<String, String>> entr = params.entrySet();
            for (Map.Entry<String, String> itr : entr) {
                try {
                    props.put(itr.getKey(), itr.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        mixpanel.track(eventName, props);


    }

    // Events of the older screens, tracked under fixed names.

    public static void beganEditingProfile(Context context) {
        // Passing null params sends only the in-line flag, account id and event time.
        trackEvent(context, "Began Editing Profile", null);
    }

    public static void browseRestaurentButtonPressed(Context context) {
        trackEvent(context, "Browse Restaurants Button Pressed", null);
    }

    public static void createdAccount(Context context) {
        trackEvent(context, "Created Account", null);
    }

    public static void editProfilePageShown(Context context) {
        trackEvent(context, "Edit Profile Page Shown", null);
    }

    public static void nearbyRestaurentListShown(Context context) {
        trackEvent(context, "Nearby Restaurant List Shown", null);
    }

    public static void profilePageShown(Context context) {
        trackEvent(context, "Profile Page Shown", null);
    }

    public static void resetPasswordPageShown(Context context) {
        trackEvent(context, "Reset Password Page Shown", null);
    }

    public static void savedProfileChanges(Context context) {
        trackEvent(context, "Saved Profile Changes", null);
    }

    public static void syncWithFacebookInit(Context context) {
        trackEvent(context, "Sync With Facebook Init", null);
    }

    public static void syncWithFacebookSuccess(Context context) {
        trackEvent(context, "Sync With Facebook Success", null);
    }

    public static void syncWithTwitterInit(Context context) {
        trackEvent(context, "Sync With Twitter Init", null);
    }

    public static void syncWithTwitterSuccess(Context context) {
        trackEvent(context, "Sync With Twitter Success", null);
    }

    public static void verifyAccountButtonTapped(Context context) {
        trackEvent(context, "Verify Account Button Tapped", null);
    }

    public static void verifyAccountPageShown(Context context) {
        trackEvent(context, "Verify Account Page Shown", null);
    }

    public static void welcomePageClosed(Context context) {
        trackEvent(context, "Welcome Page Closed", null);
    }

    /**
     * The places id is sent under a literal key rather than a string resource.
     */
    public static void votedForRestaurant(Context context, String placesId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("google_places_id", placesId);
        trackEvent(context, "Voted For Restaurant", params);
    }

    public static void tweetedAtSarsRestaurant(Context context, String userId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", userId);
        trackEvent(context, "Tweeted At Restaurant", params);
    }

    /**
     * Mixpanel's timeEvent starts a timer under eventName; the next track call with the same name,
     * as stopTimedEvent makes, reports the elapsed time. This method must therefore run before
     * stopTimedEvent with an identical name.
     */
    public static void startTimedEvent(Context context, String eventName, Map<String, String> params) {

        MixpanelAPI mixpanel = FlurryHelper.getMixpanelRef(context);

        JSONObject props = new JSONObject();
        try {

            FlurryHelper.addisInLineProperty(context, props);
            Calendar cal = Calendar.getInstance(Locale.US);
            Date currentLocalTime = cal.getTime();
            props.put(context.getString(R.string.mixpanel_super_event_time), currentLocalTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (params != null && params.size() > 0) {
            Set<Map.Entry<String, String>> entr = params.entrySet();
            for (Map.Entry<String, String> itr : entr) {
                try {
                    props.put(itr.getKey(), itr.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        mixpanel.timeEvent(eventName);
    }

    /**
     * Ends a timing begun by startTimedEvent by tracking the same name with the merged properties;
     * without a prior start it is tracked as a plain event.
     */
    public static void stopTimedEvent(Context context, String eventName, Map<String, String> params) {

        MixpanelAPI mixpanel = FlurryHelper.getMixpanelRef(context);

        JSONObject props = new JSONObject();
        try {

            FlurryHelper.addisInLineProperty(context, props);
            Calendar cal = Calendar.getInstance(Locale.US);
            Date currentLocalTime = cal.getTime();
            props.put(context.getString(R.string.mixpanel_super_event_time), currentLocalTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (params != null && params.size() > 0) {
            Set<Map.Entry<String, String>> entr = params.entrySet();
            for (Map.Entry<String, String> itr : entr) {
                try {
                    props.put(itr.getKey(), itr.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        mixpanel.track(eventName, props);
    }


    /**
     * Links the account id to the device id with alias when the id is non-empty, then sets
     * people-profile properties under the device id.
     */
    public static void userProperties(Context context, account account) {
        MixpanelAPI mixpanel = FlurryHelper.getMixpanelRef(context);
        if (account != null && account.id != null && account.id.length() > 0) {
            mixpanel.alias(account.id, DeviceDetails.getdeviceId());
        }
        mixpanel.getPeople().identify(DeviceDetails.getdeviceId());
        mixpanel.getPeople().set(context.getString(R.string.mixpanel_phone), account.phones.get(0));
        mixpanel.getPeople().set(context.getString(R.string.mixpanel_birthday), account.birth_date);
        mixpanel.getPeople().set(context.getString(R.string.mixpanel_cunsumer_account_id), account.id);
        mixpanel.getPeople().set(context.getString(R.string.mixpanel_account_created_date), account.creation_date);
        mixpanel.getPeople().set(context.getString(R.string.mixpanel_cunsumer_account_id), account.getId());
        // Surname comes first; for example, l_name "Lee" and f_name "Sam" give "Lee Sam".
        // Crashlytics gets the same order.
        mixpanel.getPeople().set("$name", account.l_name + " " + account.f_name);
        mixpanel.getPeople().set("$email", account.email);
        mixpanel.getPeople().set(context.getResources().getString(R.string.mixpanel_nw_nearby_sort),
                context.getResources().getString(
                        R.string.mixpanel_value_open_closed));

        // User details for Crashlytics, logged before the address properties.
        logUserforCrashlytics(account);

        // Address properties are set only when a geocoding result has arrived; otherwise the
        // profile keeps whatever values it had.
        if (addresses != null && addresses.size() > 0) {
            if (addresses != null && addresses.size() > 0 && addresses.get(0) != null) {
                mixpanel.getPeople().set(context.getString(R.string.mixpanel_super_city), addresses.get(0).getLocality());
                mixpanel.getPeople().set(context.getString(R.string.mixpanel_super_state), addresses.get(0).getAdminArea());
                mixpanel.getPeople().set(context.getString(R.string.mixpanel_super_zip), addresses.get(0).getPostalCode());
                mixpanel.getPeople().set(context.getString(R.string.mixpanel_super_country), addresses.get(0).getCountryName());
                mixpanel.getPeople().set(context.getString(R.string.mixpanel_super_countrycode), addresses.get(0).getCountryCode());
                mixpanel.getPeople().set(context.getString(R.string.mixpanel_super_sublocality), addresses.get(0).getSubLocality());
                mixpanel.getPeople().set(context.getString(R.string.mixpanel_super_subAdministrative_area), addresses.get(0).getSubAdminArea());
            }
        }
        // Google Cloud messaging Push notifications
        mixpanel.getPeople().initPushHandling(context.getResources().getString(R.string.google_cloud_messaging_sender_id));


    }

    /**
     * Sets the Crashlytics user id, email and name so crash reports can be matched to the account.
     */
    private static void logUserforCrashlytics(account account) {
        Crashlytics.setUserIdentifier(account.getId());
        Crashlytics.setUserEmail(account.email);
        Crashlytics.setUserName(account.l_name + " " + account.f_name);
    }

    /**
     * Runs the lookup on a new thread because Geocoder blocks on its work. The method returns at
     * once, and the result lands in addresses later.
     */
    private static void getCoOrdinates(final Context context) {

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // Coordinates are read through the application context, while the Geocoder uses
                // the caller's context.
                Float lat = NWPreferences.getLat(NWApplication.getAppContext());
                Float lng = NWPreferences.getLon(NWApplication.getAppContext());

                Geocoder geocoder;
                geocoder = new Geocoder(context, Locale.getDefault());
                // Without both stored coordinates no lookup is made, and addresses keeps its
                // previous value.
                if (lng != null && lat != null) {
                    try {
                        // Asks for at most one result. An IOException, for example with no
                        // network, or an IllegalArgumentException from out-of-range coordinates is
                        // printed and leaves addresses as before.
                        addresses = geocoder.getFromLocation(lat, lng, 1);
                    } catch (IOException | IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
        t.start();
    }

}
