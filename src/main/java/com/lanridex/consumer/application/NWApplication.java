/*
 * Sets up process-wide state when the app starts: it creates the restaurant, suggested-restaurant,
 * contact and user-state singletons, loads six Roboto typefaces from assets into static fields,
 * schedules a one-shot notification alarm, and starts the Branch referral SDK. The static
 * application context is assigned at the top of onCreate, and both initializeFontfaces and
 * startAlarmService read it, so neither works before onCreate has run. startAlarmService first
 * cancels any pending alarm, then takes one of three paths. If notifications are on and a time is
 * stored, it re-arms at that time. If notifications are on and no time is stored, it arms a
 * default time 14 days out. If notifications are off, it clears the stored time. The remaining
 * public static fields are shared mutable state that any class can read or write.
 */
package com.lanridex.consumer.application;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.util.Log;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.mixpanel.android.mpmetrics.Tweak;
import com.lanridex.consumer.datastore.ContactDataStore;
import com.lanridex.consumer.datastore.RestaurantDataStore;
import com.lanridex.consumer.datastore.SuggestedRestaurantDataStore;
import com.lanridex.consumer.datastore.UserStateDataStore;
import com.lanridex.consumer.receivers.AlarmManagerBroadcastReceiver;
import com.lanridex.consumer.util.FragmentIdList;
import com.lanridex.consumer.util.IntegerHolder;
import com.lanridex.consumer.util.NWPreferences;

import java.util.Calendar;
import java.util.Random;

import io.branch.referral.Branch;

import org.apache.http.client.CookieStore;

public class NWApplication extends Application {

    public static FragmentIdList FRAGMENTID;

    public static boolean loinIntro = false;

    public static boolean offlineMode = false;

    private static AlarmManagerBroadcastReceiver alarm;

    private static Context context;

    public static Typeface robotoRegular;
    public static Typeface robotoLight;
    public static Typeface robotoCondensed;
    public static Typeface robotoBold;
    public static Typeface robotoCondensedBold;
    public static Typeface robotoMedium;


    public static CookieStore client;

    public static final IntegerHolder restaurantListImageHeight = new IntegerHolder(0);
    public final static Tweak<Boolean> favoriteSpecialOffersOptIn = MixpanelAPI.booleanTweak("favoriteSpecialOffersOptIn", false);

    public static IntegerHolder restaurantListBottomBarHeight = new IntegerHolder(0);
    public static IntegerHolder restaurantListImageHeightSuggest = new IntegerHolder(0);
    public static IntegerHolder restaurantListBottomBarHeightSuggest = new IntegerHolder(0);

    /**
     * Starts true, and onTrimMemory sets it true again when the UI is hidden; nothing in this
     * class ever sets it to false.
     */
    public static boolean isBackGround = true;

    @Override
    public void onCreate() {
        super.onCreate();

        //Restaurant data
        context = getApplicationContext();
        // The stores are created after the static context is assigned, because UserStateDataStore
        // takes that context and reads the persisted user state from it in its constructor.
        RestaurantDataStore.initInstance();
        SuggestedRestaurantDataStore.initInstance();
        ContactDataStore.initInstance();
        UserStateDataStore.initInstance(context);// user state

        // Must come after the context assignment above, since it reads the static context to reach
        // the asset manager.
        initializeFontfaces();
        // The receiver must exist before startAlarmService, which calls CancelAlarm on it;
        // cancelAlarmService relies on this assignment in the same way.
        alarm = new AlarmManagerBroadcastReceiver();
        startAlarmService();

        Branch.getAutoInstance(getAppContext());
    }

    /**
     * Public and static so it can be called again later, but it still depends on context having
     * been set by onCreate; each call replaces all six Typeface fields.
     */
    public static void initializeFontfaces() {
        AssetManager assetManager = context.getAssets();
        robotoRegular = Typeface.createFromAsset(assetManager, "fonts/Roboto-Regular.ttf");
        robotoLight = Typeface.createFromAsset(assetManager, "fonts/Roboto-Light.ttf");
        robotoCondensed = Typeface.createFromAsset(assetManager, "fonts/RobotoCondensed-Regular.ttf");
        robotoBold = Typeface.createFromAsset(assetManager, "fonts/Roboto-Bold.ttf");
        robotoCondensedBold = Typeface.createFromAsset(assetManager, "fonts/RobotoCondensed-Bold.ttf");
        robotoMedium = Typeface.createFromAsset(assetManager, "fonts/Roboto-Medium.ttf");
    }

    /**
     * Any exception is caught and logged; because the cancel step runs first, a failure after it
     * leaves no alarm scheduled.
     */
    public static void startAlarmService()
    {
        try {
            // stop previously running service, if any
            alarm.CancelAlarm(getAppContext());
            //get fresh time
            if (NWPreferences.getNotificationRequest(context)) {
                // The stored value is epoch milliseconds, and zero or less means no time is
                // stored, which selects the default branch below.
                Long notificationInitST = NWPreferences.getNotificationTime(context);
                if (notificationInitST > 0) {
                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(notificationInitST);
                    Calendar now = Calendar.getInstance();
                    // stored time already passed: move it to the next day
                    while (now.getTimeInMillis() > cal.getTimeInMillis()) {
                        // Moves the alarm one day ahead at a time until it is in the future, e.g.
                        // a stored 09:00 from last week becomes the next 09:00 to come.
                        cal.add(Calendar.DATE, 1);
                    }
                    // Arms a single alarm at the rolled-forward time; the rolled value is not
                    // written back to preferences here.
                    alarm.setOnetimeTimer(NWApplication.getAppContext(), cal.getTimeInMillis());
                } else {
                    // Default schedule: today at 04:00:00.000, plus 1 to 120 random minutes, plus
                    // 14 days, plus one second. For example, a random value of 36 gives 04:37:01
                    // on the date two weeks ahead; the range is 04:01 to 06:00.
                    Calendar cal = Calendar.getInstance();
                    cal.set(Calendar.HOUR_OF_DAY, 4);
                    cal.set(Calendar.MINUTE, 0);
                    cal.set(Calendar.SECOND, 0);
                    cal.set(Calendar.MILLISECOND, 0);
                    //minutes between 1 and 120
                    cal.add(Calendar.MINUTE, (new Random().nextInt(120) + 1));
                    cal.add(Calendar.DATE, 14); // add 14 days
                    alarm.setOnetimeTimer(NWApplication.getAppContext(), (cal.getTimeInMillis() + 1000));
                }
            } else {
                // With notifications off, the stored time is reset to 0, so turning them back on
                // later takes the 14-day default branch rather than an old time.
                NWPreferences.setNotificationTime(context, 0L);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("NWApplication", e.getMessage());

        }
    }

    /**
     * Throws a NullPointerException if called before onCreate has created the receiver.
     */
    public static void cancelAlarmService(){
        alarm.CancelAlarm(getAppContext());
    }

    /**
     * Returns null until onCreate assigns the field.
     */
    public static Context getAppContext() {
        return context;
    }


    @Override
    public void onTrimMemory (int level)
    {
        super.onTrimMemory(level);
        // TRIM_MEMORY_UI_HIDDEN is the level Android delivers when all of the app's UI has gone
        // out of view, so only that level marks the app as backgrounded.
        if(level == Application.TRIM_MEMORY_UI_HIDDEN)
        {
            isBackGround = true;
        }
    }
}
