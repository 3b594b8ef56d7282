/*
 * Keeps device, user-session and referral settings in three private SharedPreferences stores
 * through static getter and setter pairs, with no state held in the class itself. Each setter
 * opens an editor, puts one or a few values and calls apply, so later reads in the same process
 * see the change at once while the disk write finishes in the background. Getters fall back to a
 * per-key default when a key is absent, and these defaults differ (null, empty string, false,
 * true, 0 or 1), so callers must read each default as "never set". Contacts, restaurants, seating
 * and payment objects are stored as Gson JSON strings and rebuilt on read. clear wipes only the
 * user store, so the device UUID, the intro flag and the referral values survive it.
 */
package com.lanridex.consumer.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.lanridex.consumer.helpers.StringHelper;
import com.lanridex.consumer.models.Contact;
import com.lanridex.consumer.models.Payments;
import com.lanridex.consumer.models.last_seated;
import com.lanridex.consumer.models.restaurant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Every method looks its store up by name on the Context it is given, and mode 0 is
 * Context.MODE_PRIVATE. Any Context of the app therefore reaches the same data. Nothing is cached
 * here, so each getter reflects the latest apply.
 */
public class NWPreferences {

    /**
     * Returns true only on the first call. That call writes false before returning, so a second
     * call in the same process already gets false. The flag lives in the device store, which clear
     * leaves alone, so logging out does not bring the intro back.
     */
    public static boolean showIntro(Context context) {
        boolean showIntro = context.getSharedPreferences("device prefs name", 0).getBoolean("device show intro", true);
        if (showIntro) {
            SharedPreferences.Editor spe = context.getSharedPreferences("device prefs name", 0).edit();
            spe.putBoolean("device show intro", false);
            spe.apply();
        }
        return showIntro;
    }

    /**
     * Creates a random UUID the first time it is called and saves it in the device store. Each
     * later call returns that same string. clear does not remove it, so the value stays stable
     * across logins until the app's data is erased.
     */
    public static String getUUID(Context context) {
        String uuid = context.getSharedPreferences("device prefs name", 0).getString("device uuid", null);
        // A null result means the key has never been written, because the getter's fallback here
        // is null.
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            SharedPreferences.Editor spe = context.getSharedPreferences("device prefs name", 0).edit();
            spe.putString("device uuid", uuid);
            spe.apply();
        }
        return uuid;
    }

    /**
     * Removes every key in the user store in one commit, including tracking restaurants, per-visit
     * flags and serialized objects. The device store and the analytics store are untouched. After
     * this, each user getter returns its fallback, for example false from getIsLoggedIn and true
     * from getcallLoginRequest.
     */
    public static void clear(Context context) {
        SharedPreferences.Editor spe = context.getSharedPreferences("User prefs name", 0).edit();
        spe.clear();
        spe.apply();
    }

    public static String getPhone(Context context) {
        return context.getSharedPreferences("User prefs name", 0).getString("phone", null);
    }

    public static void setPhone(Context context, String phone) {
        SharedPreferences.Editor spe = context.getSharedPreferences("User prefs name", 0).edit();
        spe.putString("phone", phone);
        spe.apply();
    }

    /**
     * Returns null until setPassword has stored a value or after clear.
     */
    public static String getPassword(Context context) {
        return context.getSharedPreferences("User prefs name", 0).getString("password", null);
    }


    /**
     * Defaults to false, so a fresh install or a cleared store reads as "not yet displayed".
     */
    public static boolean isNotificationDisplayed(Context context) {
        return context.getSharedPreferences("User prefs name", 0).getBoolean("notification displayed", false);
    }

    public static void setNotificationDisplayed(Context context, boolean val) {
        SharedPreferences.Editor spe = context.getSharedPreferences("User prefs name", 0).edit();
        spe.putBoolean("notification displayed", val);
        spe.apply();
    }

    /**
     * Returns an empty string when no zip is stored. An older int value stored under the same key
     * is migrated on the fly.
     */
    public static String getZip(Context context) {
        String zip;
        try {
            // getString throws ClassCastException when the key holds a non-String value, and the
            // catch below depends on that.
            zip = context.getSharedPreferences("User prefs name", 0).getString("zip", "");
        } catch (ClassCastException e) {
            // Reads the key as an int instead. For example, a stored int 94105 becomes the string
            // "94105".
            Integer intZip = context.getSharedPreferences("User prefs name", 0).getInt("zip", 0);
            zip = String.valueOf(intZip);
            // Rewrites the value as a String so that later calls succeed in the try branch and
            // skip this conversion.
            setZip(context, zip);
        }

        return zip;
    }

    public static void setZip(Context context, String zip) {
        SharedPreferences.Editor spe = context.getSharedPreferences("User prefs name", 0).edit();

        spe.putString("zip", zip);

        spe.apply();
    }

    public static void setId(Context context, String id) {
        SharedPreferences.Editor spe = context.getSharedPreferences("User prefs name", 0).edit();

        spe.putString("id", id);

        spe.apply();
    }

    public static String getId(Context context) {
        return context.getSharedPreferences("User prefs name", 0).getString("id", null);
    }

    /**
     * Returns 0f when no latitude is stored, so an unset value cannot be told apart from a real
     * coordinate of 0.
     */
    public static Float getLat(Context context) {
        return context.getSharedPreferences("User prefs name", 0).getFloat("latitude", 0f);
    }

    /**
     * The Double is unboxed and narrowed to float, so a null argument throws NullPointerException.
     * The stored value keeps only about seven significant digits, within a few millionths of a
     * degree for typical coordinates.
     */
    public static void setLat(Context context, Double lat) {
        SharedPreferences.Editor spe = context.getSharedPreferences("User prefs name", 0).edit();

        spe.putFloat("latitude", lat.floatValue());

        spe.apply();
    }

    /**
     * Like getLat, defaults to 0f when nothing is stored.
     */
    public static Float getLon(Context context) {
        return context.getSharedPreferences("User prefs name", 0).getFloat("longitude", 0f);
    }

    /**
     * Narrows to float the same way setLat does, and throws on a null Double.
     */
    public static void setLon(Context context, Double lon) {
        SharedPreferences.Editor spe = context.getSharedPreferences("User prefs name", 0).edit();

        spe.putFloat("longitude", lon.floatValue());

        spe.apply();
    }

    /**
     * Boxed from the primitive getBoolean, so the result is never null. It is false when unset.
     */
    public static Boolean getIsLoggedIn(Context context) {
        return context.getSharedPreferences("User prefs name", 0).getBoolean("logged in", false);
    }

    public static void setIsLoggedIn(Context context, boolean isLoggedIn) {
        SharedPreferences.Editor spe = context.getSharedPreferences("User prefs name", 0).edit();

        spe.putBoolean("logged in", isLoggedIn);

        spe.apply();
    }

    public static void setPassword(Context context, String password) {
        SharedPreferences.Editor spe = context.getSharedPreferences("User prefs name", 0).edit();
        spe.putString("password", password);

        spe.apply();
    }

    /**
     * Returns whatever setToken last stored, or null when nothing has been stored or after clear.
     */
    public static String getToken(Context context) {
        return context.getSharedPreferences("User prefs name", 0).getString("token", null);
    }

    /**
     * The argument is written under the "token" key, which is the key getToken reads.
     */
    public static void setToken(Context context, String password) {
        SharedPreferences.Editor spe = context.getSharedPreferences("User prefs name", 0).edit();
        spe.putString("token", password);

        spe.apply();
    }

    /**
     * Defaults to false until setIsVerified(true) is called.
     */
    public static boolean getIsVerified(Context context) {
        return context.getSharedPreferences("User prefs name", 0).getBoolean("verified", false);
    }

    public static void setIsVerified(Context context, boolean isVerified) {
        SharedPreferences.Editor spe = context.getSharedPreferences("User prefs name", 0).edit();

        spe.putBoolean("verified", isVerified);

        spe.apply();
    }

    /**
     * Falls back to an empty string rather than null, unlike getId and getPhone, so callers can
     * append it without a null check.
     */
    public static String getFirstName(Context context) {
        return context.getSharedPreferences("User prefs name", 0).getString("first name", "");
    }

    public static void setFirstName(Context context, String firstName) {
        SharedPreferences.Editor spe = context.getSharedPreferences("User prefs name", 0).edit();

        spe.putString("first name", firstName);

        spe.apply();
    }

    public static String getLastName(Context context) {
        return context.getSharedPreferences("User prefs name", 0).getString("last name", "");
    }

    public static void setLastName(Context context, String lastName) {
        SharedPreferences.Editor spe = context.getSharedPreferences("User prefs name", 0).edit();

        spe.putString("last name", lastName);

        spe.apply();
    }

    /**
     * Falls back to an empty string, like the name getters.
     */
    public static String getEmail(Context context) {
        return context.getSharedPreferences("User prefs name", 0).getString("email", "");
    }

    public static void setEmail(Context context, String email) {
        SharedPreferences.Editor spe = context.getSharedPreferences("User prefs name", 0).edit();

        spe.putString("email", email);

        spe.apply();
    }

    /**
     * A stored 0 is the "unset" sentinel and is returned as null. A Date at exactly epoch
     * millisecond 0 would also read back as null.
     */
    public static Date getBirthDate(Context context) {
        long conversion = context.getSharedPreferences("User prefs name", 0).getLong("birth date", 0);
        return conversion == 0 ? null : new Date(conversion);
    }

    /**
     * A null date is ignored rather than stored, so the previous birth date stays in place. Only
     * clear removes it.
     */
    public static void setBirthDate(Context context, Date birthDate) {
        if (birthDate != null) {
            long conversion = birthDate.getTime();
            SharedPreferences.Editor spe = context.getSharedPreferences("User prefs name", 0).edit();

            spe.putLong("birth date", conversion);

            spe.apply();
        }
    }

    /**
     * Uses the "profile completed" key, which is separate from the "prof complete" key used by
     * setProfileComplete, so the two flags change independently.
     */
    public static boolean getSendToProfileCompletion(Context context) {
        return context.getSharedPreferences("User prefs name", 0).getBoolean("profile completed", false);
    }

    public static void setSendToProfileCompletion(Context context, boolean sendToProfileCompletion) {
        SharedPreferences.Editor spe = context.getSharedPreferences("User prefs name", 0).edit();

        spe.putBoolean("profile completed", sendToProfileCompletion);

        spe.apply();
    }

    /**
     * Returns null when unset, like the other OAuth and social-id getters below.
     */
    public static String getTwitterOAuthToken(Context context) {
        return context.getSharedPreferences("User prefs name", 0).getString("twitter oauth token", null);
    }

    public static void setTwitterOAuthToken(Context context, String oAuthToken) {
        SharedPreferences.Editor spe = context.getSharedPreferences("User prefs name", 0).edit();

        spe.putString("twitter oauth token", oAuthToken);

        spe.apply();
    }

    public static String getTwitterOAuthSecret(Context context) {
        return context.getSharedPreferences("User prefs name", 0).getString("twitter oauth secret", null);
    }

    public static void setTwitterOAuthSecret(Context context, String oAuthSecret) {
        SharedPreferences.Editor spe = context.getSharedPreferences("User prefs name", 0).edit();

        spe.putString("twitter oauth secret", oAuthSecret);

        spe.apply();
    }

    public static void setTwitterId(Context context, String twitterId) {
        SharedPreferences.Editor spe = context.getSharedPreferences("User prefs name", 0).edit();

        spe.putString("twitter id", twitterId);

        spe.apply();
    }

    public static String getTwitterId(Context context) {
        return context.getSharedPreferences("User prefs name", 0).getString("twitter id", null);
    }

    public static void setFacebookId(Context context, String facebookId) {
        SharedPreferences.Editor spe = context.getSharedPreferences("User prefs name", 0).edit();

        spe.putString("facebook id", facebookId);

        spe.apply();
    }

    public static String getFacebookId(Context context) {
        return context.getSharedPreferences("User prefs name", 0).getString("facebook id", null);
    }

    public static void setFacebookProfileSynced(Context context, boolean synced) {
        SharedPreferences.Editor spe = context.getSharedPreferences("User prefs name", 0).edit();

        spe.putBoolean("facebook profile synced", synced);

        spe.apply();
    }

    public static boolean getFacebookProfileSynced(Context context) {
        return context.getSharedPreferences("User prefs name", 0).getBoolean("facebook profile synced", false);
    }

    /**
     * Writes the "prof complete" key, which getProfileComplete reads back with a default of false.
     */
    public static void setProfileComplete(Context context, boolean profileCompleted) {
        SharedPreferences.Editor spe = context.getSharedPreferences("User prefs name", 0).edit();

        spe.putBoolean("prof complete", profileCompleted);

        spe.apply();
    }

    public static boolean getProfileComplete(Context context) {
        return context.getSharedPreferences("User prefs name", 0).getBoolean("prof complete", false);
    }

    public static void setTwitterProfileImageURL(Context context, String profileImageURL) {
        SharedPreferences.Editor spe = context.getSharedPreferences("User prefs name", 0).edit();

        spe.putString("twitter profile image url", profileImageURL);

        spe.apply();
    }

    public static String getTwitterProfileImageURL(Context context) {
        return context.getSharedPreferences("User prefs name", 0).getString("twitter profile image url", null);
    }

    public static void setTwitterSharingEnabled(Context context, boolean b) {
        SharedPreferences.Editor spe = context.getSharedPreferences("User prefs name", 0).edit();
        spe.putBoolean("twitter sharing enabled", b);
        spe.apply();
    }

    /**
     * Sharing is off by default until setTwitterSharingEnabled(true) runs.
     */
    public static boolean getTwitterSharingEnabled(Context context) {
        return context.getSharedPreferences("User prefs name", 0).getBoolean("twitter sharing enabled", false);
    }

    /**
     * Adds one id to a set that is kept as a single serialized string. It reads the current
     * string, deserializes it, adds the id, reserializes the set and writes it back. Because a Set
     * holds no duplicates, adding an id that is already present leaves the membership unchanged.
     */
    public static void addTweetedRestaurantId(Context context, String twitterHandle) {
        SharedPreferences.Editor spe = context.getSharedPreferences("User prefs name", 0).edit();

        // The fallback is null, so before the first add StringHelper.setDeserialize receives null.
        String tweetedRestaurants = context.getSharedPreferences("User prefs name", 0).getString("tweeted restaurants", null);
        Set<String> tweetedRestaurantSet = StringHelper.setDeserialize(tweetedRestaurants);
        tweetedRestaurantSet.add(twitterHandle);
        tweetedRestaurants = StringHelper.setSerialize(tweetedRestaurantSet);
        // Replaces the whole stored string, so two overlapping calls can each write a set built
        // from the same earlier read.
        spe.putString("tweeted restaurants", tweetedRestaurants);

        spe.apply();
    }

    /**
     * Changing the returned set does not update the store. Additions must go through
     * addTweetedRestaurantId.
     */
    public static Set<String> getTweetedRestaurantIds(Context context) {
        return StringHelper.setDeserialize(context.getSharedPreferences("User prefs name", 0).getString("tweeted restaurants", null));
    }

    /**
     * Stored in the user store, so clear removes it and getGCMRegistrationId then returns null.
     */
    public static void setGCMRegistrationId(Context context, String registrationId) {
        SharedPreferences prefs = context.getSharedPreferences("User prefs name", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("gcm registration id", registrationId);
        editor.apply();
    }

    public static String getGCMRegistrationId(Context context) {
        return context.getSharedPreferences("User prefs name", 0).getString("gcm registration id", null);
    }

    /**
     * Copies four entries of the map into the analytics store in one apply. The map key "referrer"
     * is saved under the pref key "referer", which is the key getReferrer reads. A key missing
     * from the map gives null, and putString with null removes that pref, so each call replaces
     * all four values rather than merging.
     */
    public static void setReferrer(Context context, HashMap<String, String> map) {
        SharedPreferences prefs = context.getSharedPreferences("analytics prefs name", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("utm_source", map.get("utm_source"));
        editor.putString("host", map.get("host"));
        editor.putString("utm_medium", map.get("utm_medium"));
        editor.putString("referer", map.get("referrer"));
        editor.apply();
    }

    /**
     * These analytics getters all default to null and are not affected by clear.
     */
    public static String getUtmSource(Context context) {
        return context.getSharedPreferences("analytics prefs name", 0).getString("utm_source", null);
    }

    public static String getHost(Context context) {
        return context.getSharedPreferences("analytics prefs name", 0).getString("host", null);
    }

    public static String getUtmMedium(Context context) {
        return context.getSharedPreferences("analytics prefs name", 0).getString("utm_medium", null);
    }


    public static String getReferrer(Context context) {
        return context.getSharedPreferences("analytics prefs name", 0).getString("referer", null);
    }

    public static void setFromSelectContacts(Context context, boolean fromSelectContacts) {
        SharedPreferences.Editor spe = context.getSharedPreferences("User prefs name", 0).edit();
        spe.putBoolean("from select contacts", fromSelectContacts);
        spe.apply();
    }

    /**
     * Defaults to false, so the flag is off until setFromSelectContacts(true) runs.
     */
    public static boolean getFromSelectContacts(Context context) {
        return context.getSharedPreferences("User prefs name", 0).getBoolean("from select contacts", false);
    }


    /**
     * A getter despite its name: it only reads the flag, with false as the default.
     * setShowPlaceInLine writes it.
     */
    public static boolean showPlaceInLine(Context context) {
        return context.getSharedPreferences("User prefs name", 0).getBoolean("place in line", false);
    }

    public static void setShowPlaceInLine(Context context, boolean placeInLine) {
        SharedPreferences.Editor spe = context.getSharedPreferences("User prefs name", 0).edit();
        spe.putBoolean("place in line", placeInLine);
        spe.apply();
    }

    /**
     * Serializes the list to JSON with Gson and stores it as one string. An empty list is saved as
     * "[]", which getStoreSelectedContacts reads back as null. A null list becomes the JSON text
     * "null".
     */
    public static void setStoreSelectedContacts(Context context, List<Contact> fromSelectContacts) {
        SharedPreferences.Editor spe = context.getSharedPreferences("User prefs name", 0).edit();

        Gson gson = new Gson();
        String jsoncontacts = gson.toJson(fromSelectContacts);
        spe.putString("store selected contacts", jsoncontacts);

        spe.apply();
    }

    /**
     * Returns null when nothing is stored, when the stored JSON is "null", or when the array is
     * empty. In every other case it returns a new ArrayList.
     */
    public static List<Contact> getStoreSelectedContacts(Context context) {

        List<Contact> list = null;
        String contactsString =  context.getSharedPreferences("User prefs name", 0).getString("store selected contacts", "");
        // The fallback is an empty string, so a missing key skips parsing and leaves the result
        // null.
        if(contactsString != null && contactsString.length()>0){
            Gson gson = new Gson();

            // Parses into an array rather than a generic List, which needs no TypeToken. Malformed
            // JSON makes Gson throw, and that exception reaches the caller.
            Contact[] contactItems = gson.fromJson(contactsString, Contact[].class);
            if(contactItems != null && contactItems.length>0){
                List<Contact> contacts = Arrays.asList(contactItems);
                // Arrays.asList returns a fixed-size view of the array. Copying it into an
                // ArrayList lets callers add and remove contacts.
                list = new ArrayList<Contact>(contacts);
            }

        }

        return list;
    }

    /**
     * Writes the flag that getcallLoginRequest reads.
     */
    public static void callLoginRequest(Context context, boolean loginRequest) {
        SharedPreferences.Editor spe = context.getSharedPreferences("User prefs name", 0).edit();

        spe.putBoolean("call login", loginRequest);

        spe.apply();
    }

    /**
     * Defaults to true, so a fresh or cleared store reports that a login call is wanted.
     */
    public static boolean getcallLoginRequest(Context context) {

        return context.getSharedPreferences("User prefs name", 0).getBoolean("call login", true);
    }

    /**
     * Stores the restaurant as JSON under a key chosen by the caller. getTrackingRestaurants reads
     * only the keys "1" and "2", so only restaurants saved with location "1" or "2" appear in that
     * list. Saving again under the same key overwrites the earlier restaurant.
     */
    public static void setTrackingRestaurants(Context context, restaurant restaurant, String location) {
        SharedPreferences.Editor spe = context.getSharedPreferences("User prefs name", 0).edit();

        Gson gson = new Gson();
        String jsoncontacts = gson.toJson(restaurant);
        spe.putString(location, jsoncontacts);

        spe.apply();
    }

    /**
     * Unboxes the Integer, so a null argument throws NullPointerException.
     */
    public static void setResTrackNum(Context context, Integer trackNum) {
        SharedPreferences.Editor spe = context.getSharedPreferences("User prefs name", 0).edit();
        spe.putInt("track restaurant", trackNum);

        spe.apply();
    }

    /**
     * Defaults to 1 when no value is stored.
     */
    public static Integer getResTrackNum(Context context) {
        return context.getSharedPreferences("User prefs name", 0).getInt("track restaurant", 1);
    }

    /**
     * Builds a list from the fixed slots "1" then "2", in that order. It holds zero, one or two
     * entries and is never null. An empty slot is skipped, so a restaurant stored only in "2"
     * comes back at index 0.
     */
    public static List<restaurant> getTrackingRestaurants(Context context) {

        List<restaurant> restaurants = new ArrayList<restaurant>();

        String resString = context.getSharedPreferences("User prefs name", 0).getString("1", "");

        if (resString != null && resString.length() > 0) {
            Gson gson = new Gson();
            restaurant restaurantItem = gson.fromJson(resString, restaurant.class);
            // Gson returns null for the JSON text "null", and such a slot is left out of the list.
            if (restaurantItem != null) {
                restaurants.add(restaurantItem);
            }

        }

        resString = context.getSharedPreferences("User prefs name", 0).getString("2", "");

        if (resString != null && resString.length() > 0) {
            Gson gson = new Gson();
            restaurant restaurantItem = gson.fromJson(resString, restaurant.class);
            if (restaurantItem != null) {
                restaurants.add(restaurantItem);
            }

        }

        return restaurants;
    }

    /**
     * Never returns null. When the key is missing, empty or holds "null", a new
     * default-constructed restaurant is returned. Callers therefore have to check its fields to
     * tell whether anything was stored.
     */
    public static restaurant getTrackingRestaurantByKey(Context context, String trackNum) {
        restaurant res = new restaurant();
        String resString = context.getSharedPreferences("User prefs name", 0).getString(trackNum, "");

        if (resString != null && resString.length() > 0) {
            Gson gson = new Gson();
            restaurant restaurantItem = gson.fromJson(resString, restaurant.class);
            if (restaurantItem != null) {
                res = restaurantItem;
            }
        }
        return res;
    }

    public static void setTimeforWeek(Context context, long timeInMillis) {
        SharedPreferences.Editor spe = context.getSharedPreferences("User prefs name", 0).edit();

        spe.putLong("time for week", timeInMillis);

        spe.apply();
    }

    /**
     * Boxed from getLong and never null. It is 0 when no time has been stored.
     */
    public static Long getTimeforWeek(Context context) {
        return context.getSharedPreferences("User prefs name", 0).getLong("time for week", 0);
    }

    /**
     * The Long is unboxed by putLong, so passing null throws NullPointerException.
     */
    public static void setServiceRunTime(Context context, Long timeInMillis) {
        SharedPreferences.Editor spe = context.getSharedPreferences("User prefs name", 0).edit();

        spe.putLong("service run time", timeInMillis);

        spe.apply();
    }

    public static Long getServiceRunTime(Context context) {
        return context.getSharedPreferences("User prefs name", 0).getLong("service run time", 0);
    }


    /**
     * Uses the same 0-means-null sentinel as getBirthDate, under the "param_date" key.
     */
    public static Date getNewRestaurantDate(Context context) {
        long conversion = context.getSharedPreferences("User prefs name", 0).getLong("param_date", 0);
        return conversion == 0 ? null : new Date(conversion);
    }

    /**
     * A null date is ignored, so the earlier date stays until clear.
     */
    public static void setNewRestaurantDate(Context context, Date newDate) {
        if (newDate != null) {
            long conversion = newDate.getTime();
            SharedPreferences.Editor spe = context.getSharedPreferences("User prefs name", 0).edit();

            spe.putLong("param_date", conversion);

            spe.apply();
        }
    }

    public static void setNewRestaurantNumber(Context context, int val) {
        SharedPreferences.Editor spe = context.getSharedPreferences("User prefs name", 0).edit();
        spe.putInt("new restaurant count", val);

        spe.apply();
    }

    /**
     * The only getter here that tolerates a null Context: it returns 0 instead of throwing. Every
     * other method dereferences the Context directly.
     */
    public static int getNewRestaurantNumber(Context context) {
        int resNum = 0;
        if (context != null) {
            resNum = context.getSharedPreferences("User prefs name", 0).getInt("new restaurant count", 0);
        }

        return resNum;
    }

    public static void setNewRestaurantName(Context context, String val) {
        SharedPreferences.Editor spe = context.getSharedPreferences("User prefs name", 0).edit();
        spe.putString("new restaurant name", val);

        spe.apply();
    }

    /**
     * Returns null when no name has been stored.
     */
    public static String getNewRestaurantName(Context context) {
        String resName = context.getSharedPreferences("User prefs name", 0).getString("new restaurant name", null);
        return resName;
    }

    public static void setUseNewRestaurant(Context context, boolean val) {
        SharedPreferences.Editor spe = context.getSharedPreferences("User prefs name", 0).edit();
        spe.putBoolean("use new restaurant", val);

        spe.apply();
    }

    /**
     * Defaults to false.
     */
    public static boolean getUseNewRestaurant(Context context) {
        return context.getSharedPreferences("User prefs name", 0).getBoolean("use new restaurant", false);
    }

    public static void setNotificationTime(Context context, Long timeInMillis) {
        SharedPreferences.Editor spe = context.getSharedPreferences("User prefs name", 0).edit();

        spe.putLong("notification time", timeInMillis);

        spe.apply();
    }

    /**
     * 0 means no notification time has been stored.
     */
    public static Long getNotificationTime(Context context) {
        return context.getSharedPreferences("User prefs name", 0).getLong("notification time", 0);
    }

    public static void setNotificationRequest(Context context, boolean notificationRequest) {
        SharedPreferences.Editor spe = context.getSharedPreferences("User prefs name", 0).edit();
        spe.putBoolean("notification request", notificationRequest);

        spe.apply();
    }

    /**
     * Defaults to true, so notification requests count as on until they are explicitly set to
     * false.
     */
    public static boolean getNotificationRequest(Context context) {
        return context.getSharedPreferences("User prefs name", 0).getBoolean("notification request", true);
    }

    /**
     * Serializes the object with Gson and replaces any earlier value. Passing null stores the JSON
     * text "null", which getLastSeated then returns as null.
     */
    public static void setLastSeated(Context context, last_seated lastSeated) {

        String last_seatedText = "";
        SharedPreferences.Editor spe = context.getSharedPreferences("User prefs name", 0).edit();

        Gson gson = new Gson();
        last_seatedText = gson.toJson(lastSeated);
        spe.putString("last_seated", last_seatedText);

        spe.apply();

    }


    /**
     * Returns a new default last_seated when the key is missing or empty. When the stored text is
     * "null", Gson's result replaces that default and null is returned.
     */
    public static last_seated getLastSeated(Context context) {
        last_seated lastSeated = new last_seated();
        String resString = context.getSharedPreferences("User prefs name", 0).getString("last_seated", null);

        if (resString != null && resString.length() > 0) {
            Gson gson = new Gson();
            lastSeated = gson.fromJson(resString, last_seated.class);

        }

        return lastSeated;
    }

    public static void setNoWaitServer(Context context, String name) {
        SharedPreferences.Editor spe = context.getSharedPreferences("User prefs name", 0).edit();
        spe.putString("server name", name);
        spe.apply();

    }

    /**
     * Returns null when no server name has been stored. setNoWaitServer writes it.
     */
    public static String getNoWaitServer(Context context) {
        return context.getSharedPreferences("User prefs name", 0).getString("server name", null);
    }

    public static void setPaymentsServer(Context context, String name) {
        SharedPreferences.Editor spe = context.getSharedPreferences("User prefs name", 0).edit();
        spe.putString("payments server name", name);
        spe.apply();

    }

    /**
     * Returns null when no payments server name has been stored.
     */
    public static String getPaymentsServer(Context context) {
        return context.getSharedPreferences("User prefs name", 0).getString("payments server name", null);
    }

    public static void setPaymentsEnabled(Context context, boolean paymentsEnabled) {
        SharedPreferences.Editor spe = context.getSharedPreferences("User prefs name", 0).edit();
        spe.putBoolean("payments enabled", paymentsEnabled);

        spe.apply();
    }

    /**
     * Defaults to false.
     */
    public static boolean getPaymentsEnabled(Context context) {
        return context.getSharedPreferences("User prefs name", 0).getBoolean("payments enabled", false);
    }

    public static void setNoWaitPaymentsFeedbackSurveyBizId(Context context, int biz_id) {
        SharedPreferences.Editor spe = context.getSharedPreferences("User prefs name", 0).edit();
        spe.putInt( "payments feedback biz id", biz_id);
        spe.apply();

    }

    /**
     * Returns 0 when no id has been stored, so 0 also stands for "unset".
     */
    public static int getNoWaitPaymentsFeedbackSurveyBizId(Context context) {
        return context.getSharedPreferences("User prefs name", 0).getInt("payments feedback biz id", 0);
    }

    /**
     * The amount is stored as the caller's string with no parsing, so its format is whatever the
     * caller passes.
     */
    public static void setNoWaitPaymentsFeedbackSurveyCheckAmount(Context context, String amount) {
        SharedPreferences.Editor spe = context.getSharedPreferences("User prefs name", 0).edit();
        spe.putString("payments feedback check amount", amount);
        spe.apply();

    }

    public static String getNoWaitPaymentsFeedbackSurveyCheckAmount(Context context) {
        return context.getSharedPreferences("User prefs name", 0).getString("payments feedback check amount", null);
    }

    /**
     * Works like getLastSeated: it returns a new Payments when nothing is stored and null when the
     * stored JSON is "null". Malformed JSON throws from Gson.
     */
    public static Payments getPayments(Context context) {

        Payments payments = new Payments();
        String resString = context.getSharedPreferences("User prefs name", 0).getString("payments", null);
        if (resString != null && resString.length() > 0) {
            Gson gson = new Gson();
            payments = gson.fromJson(resString, Payments.class);
        }

        return payments;
    }

    /**
     * Replaces the whole serialized Payments object, so fields that the passed object lacks are
     * not kept from the earlier value.
     */
    public static void setPayments(Context context, Payments payments) {

        String paymentString = "";
        SharedPreferences.Editor spe = context.getSharedPreferences("User prefs name", 0).edit();

        Gson gson = new Gson();
        paymentString = gson.toJson(payments);
        spe.putString("payments", paymentString);

        spe.apply();
    }

    /**
     * Each visit gets its own key, formed by appending "visit" to the id, so id 42 uses the key
     * "42visit". These keys build up until clear. A null visitId throws NullPointerException on
     * toString.
     */
    public static void setPaymentsLeaveWithVisitId(Context context, Integer visitId, boolean b) {
        SharedPreferences.Editor spe = context.getSharedPreferences("User prefs name", 0).edit();
        spe.putBoolean(visitId.toString()+"visit", b);
        spe.apply();

    }

    /**
     * Reads the same derived key that the setter writes. It returns false for a visit that was
     * never set, and throws on a null id.
     */
    public static boolean getPaymentsLeaveWithVisitId(Context context, Integer visitId) {
        return context.getSharedPreferences("User prefs name", 0).getBoolean(visitId.toString()+"visit", false);
    }

    public static void showSnackBar(Context context, boolean show) {
        SharedPreferences.Editor spe = context.getSharedPreferences("User prefs name", 0).edit();
        spe.putBoolean("show snackbar", show);
        spe.apply();
    }

    /**
     * Defaults to true, so the snackbar shows until showSnackBar(context, false) is called.
     */
    public static boolean isShowSnackbar(Context context) {
        return context.getSharedPreferences("User prefs name", 0).getBoolean("show snackbar",true);
    }

    public static void agreedLocationServices(Context context, boolean agreed) {
        SharedPreferences.Editor spe = context.getSharedPreferences("User prefs name", 0).edit();
        spe.putBoolean("agreed locations", agreed);
        spe.apply();
    }

    /**
     * Defaults to false until agreedLocationServices(context, true) runs.
     */
    public static boolean isagreedLocationServices(Context context) {
        return context.getSharedPreferences("User prefs name", 0).getBoolean("agreed locations",false);
    }

    public static void setNotes(Context context, String notes) {

        SharedPreferences.Editor spe = context.getSharedPreferences("User prefs name", 0).edit();
        spe.putString("notes", notes);

        spe.apply();
    }

    /**
     * Returns null when no notes are stored.
     */
    public static String getNotes(Context context) {
        return context.getSharedPreferences("User prefs name", 0).getString("notes", null);
    }

    public static void setLoginPhone(Context context, boolean loginPhone) {
        SharedPreferences.Editor spe = context.getSharedPreferences("User prefs name", 0).edit();
        spe.putBoolean("login phone", loginPhone);
        spe.apply();
    }

    /**
     * Defaults to false.
     */
    public static boolean getLoginPhone(Context context) {
        return context.getSharedPreferences("User prefs name", 0).getBoolean("login phone",false);
    }


    public static void setYelpModalTime(Context context, Long timeInMillis) {
        SharedPreferences.Editor spe = context.getSharedPreferences("User prefs name", 0).edit();

        spe.putLong("yelp modal time", timeInMillis);

        spe.apply();
    }

    /**
     * Returns 0 when no modal time has been stored.
     */
    public static Long getYelpModalTime(Context context) {
        return context.getSharedPreferences("User prefs name", 0).getLong("yelp modal time", 0);
    }

    public static void setYelpKillSwitchIsOn(Context context, boolean isKillSwitchIsOn) {
        SharedPreferences.Editor spe = context.getSharedPreferences("User prefs name", 0).edit();
        spe.putBoolean("yelp kill switch is on", isKillSwitchIsOn);
        spe.apply();
    }

    /**
     * Defaults to false, so the switch counts as off until it is set.
     */
    public static boolean getYelpKillSwitchIsOn(Context context) {
        return context.getSharedPreferences("User prefs name", 0).getBoolean("yelp kill switch is on", false);
    }

    /**
     * The date is stored as the caller's string and is not parsed here, so its format is set by
     * the callers.
     */
    public static void setYelpKillSwitchDate(Context context, String notes) {
        SharedPreferences.Editor spe = context.getSharedPreferences("User prefs name", 0).edit();
        spe.putString("yelp kill switch date", notes);
        spe.apply();
    }

    /**
     * Returns null until a date string has been stored.
     */
    public static String getYelpKillSwitchDate(Context context) {
        return context.getSharedPreferences("User prefs name",0).getString("yelp kill switch date", null);
    }
}
