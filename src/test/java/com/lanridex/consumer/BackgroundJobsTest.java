/*
 * Tests background work that the app starts on its own, each from the trigger a device would use:
 * a fired alarm, a referrer broadcast, a push delivery and a favorite tap. Every test drives the
 * app through a fresh AppTestSupport created in setUp, with the intro already marked seen, and
 * closes it in tearDown. Results are read from Robolectric's notification and alarm shadows, the
 * app's preferences and the BackendServer. Background work finishes asynchronously, so each check
 * polls with waitFor before asserting.
 */
package com.lanridex.consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.lanridex.consumer.activities.RestaurantDetailsActivity;
import com.lanridex.consumer.adapters.RestaurantsAdapter;
import com.lanridex.consumer.application.NWApplication;
import com.lanridex.consumer.datastore.UserStateDataStore;
import com.lanridex.consumer.helpers.FavoritesHelper;
import com.lanridex.consumer.helpers.NotificationHelper;
import com.lanridex.consumer.models.restaurant;
import com.lanridex.consumer.receivers.AlarmManagerBroadcastReceiver;
import com.lanridex.consumer.util.NWPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * Background jobs (A17), each from its real trigger against the backend stand-in: the
 * new-restaurants alarm, the install referrer, push registration and a push, favorites.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NWApplication.class)
public class BackgroundJobsTest {

    /**
     * Milliseconds in one day: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 86400000L;

    /**
     * Test driver that launches screens, logs in, sends requests and polls conditions; setUp
     * replaces it for every test.
     */
    private AppTestSupport device;
    private Application app;
    /**
     * Read only through shadowOf, which exposes every notification posted during the test.
     */
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        // With introSeen, launch opens the app's regular start rather than the first-run intro,
        // which is what StartApp does unless a first run is asked for.
        device = new AppTestSupport().introSeen();
        app = AppTestSupport.app();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void tearDown() {
        // Ends what the driver started so that no screen carries over into the next test.
        device.finish();
    }

    /** The app was opened; 15 days after an earlier run the alarm fires: the stand-in's new restaurants are notified (the check-in notice keeps its own tap) and the next alarm set; opting out cancels it. */
    @Test
    public void newRestaurantsAlarm() throws Exception {
        // Opening the app is what schedules the alarm fired below; without it pendingAlarm()
        // returns null and the send throws.
        device.launch();
        // Moves the last service run 15 × 86,400,000 = 1,296,000,000 ms into the past, so the run
        // the alarm triggers starts from an old last-run time.
        NWPreferences.setServiceRunTime(app, System.currentTimeMillis() - 15 * DAY);
        // The check-in notice is up, raised as DataService does when the wait is nearly over.
        NotificationHelper.sendLocalNotification(app, app.getString(R.string.view_title_linus),
                app.getString(R.string.fragment_linus_check_in_notice), NotificationHelper.NW_INTENT_FLAG_NOTIFICATION);
        // Captured before the alarm fires, so its content intent can later be compared with the
        // one the new-restaurants notice gets.
        Notification queue = shadowOf(notifications).getAllNotifications().get(0);

        // Sends the scheduled PendingIntent, which delivers the broadcast to
        // AlarmManagerBroadcastReceiver in the same way the system would when the alarm goes off.
        pendingAlarm().operation.send();
        device.waitFor("the new-restaurants notification", () -> shadowOf(notifications).getNotification(NotificationHelper.NW_NOTIFICATION_ID_NEW) != null);
        Notification n = shadowOf(notifications).getNotification(NotificationHelper.NW_NOTIFICATION_ID_NEW);
        assertEquals(app.getString(R.string.notification_title_new_restaurants), shadowOf(n).getContentTitle().toString());
        // The text is the first new name followed by "and" and the remaining count: with two new
        // restaurants, 2 − 1 gives "and 1 others", which matches the stored count of 2.
        assertEquals("Bowery Ramen Bar and 1 others", shadowOf(n).getContentText().toString());
        assertEquals(2, NWPreferences.getNewRestaurantNumber(app));
        // The tap can open a stack of intents; the last one saved is the screen in front, so the
        // component and extra checks read that one.
        Intent[] opens = shadowOf(n.contentIntent).getSavedIntents();
        assertEquals("com.lanridex.consumer.activities.RootActivity", opens[opens.length - 1].getComponent().getClassName());
        assertEquals(NotificationHelper.NW_INTENT_FLAG_NOTIFICATION_NEW, opens[opens.length - 1].getIntExtra("notification data field name", -1));
        // The check-in notice must still carry its own flag, so the new-restaurants notice did not
        // replace its tap action.
        Intent[] checkIn = shadowOf(queue.contentIntent).getSavedIntents();
        assertEquals(NotificationHelper.NW_INTENT_FLAG_NOTIFICATION, checkIn[checkIn.length - 1].getIntExtra("notification data field name", -1));
        // The rescheduled alarm must lie more than 13 days ahead; the margin tolerates the time
        // the test takes, with no exact trigger time needed.
        assertTrue(pendingAlarm().triggerAtTime > System.currentTimeMillis() + 13 * DAY);

        // Once notifications are turned off, a new startAlarmService call has to remove the
        // pending alarm and not set another one.
        NWPreferences.setNotificationRequest(app, false);
        NWApplication.startAlarmService();
        assertNull(pendingAlarm());
    }

    /** The install-referrer broadcast: its values are read back through the app's getters. */
    @Test
    public void installReferrer() throws Exception {
        // The referrer extra holds percent-encoded query pairs. The assertions require the app to
        // decode them, store each utm and host value, and keep the final bare token as the
        // referrer.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source%3Dnewsletter%26utm_medium%3Demail%26host%3Dexample.org%26friend42"));
        device.waitFor("the referrer", () -> NWPreferences.getUtmSource(app) != null);
        assertEquals("newsletter", NWPreferences.getUtmSource(app));
        assertEquals("email", NWPreferences.getUtmMedium(app));
        assertEquals("example.org", NWPreferences.getHost(app));
        assertEquals("friend42", NWPreferences.getReferrer(app));
    }

    /** Opening the app registers through the GCM stand-in; a push delivered to the manifest's push receiver is shown. */
    @Test
    public void pushRegistrationAndMessage() throws Exception {
        device.launch();
        // Registration happens in the background after launch, so the test waits until an id has
        // been stored.
        device.waitFor("the registration id", () -> NWPreferences.getGCMRegistrationId(app) != null);
        // Calling register again has to return the stored id, so the GCM used in tests gives the
        // same id for the same sender.
        assertEquals(GoogleCloudMessaging.getInstance(app).register(app.getString(R.string.google_cloud_messaging_sender_id)),
                NWPreferences.getGCMRegistrationId(app));

        // The category is the app's package, the category under which GCM delivers a push; the
        // mp_message extra is the text the notification has to show.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra("mp_message", "Half-price appetizers tonight"));
        device.waitFor("the push notification", () -> !shadowOf(notifications).getAllNotifications().isEmpty());
        assertEquals("Half-price appetizers tonight", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText().toString());
    }

    /** A tap on the favorite control of a restaurant's details: the stand-in stores it; the list's favorites filter, synced from the stand-in, shows it. */
    @Test
    public void favoriteTapAndFilter() throws Exception {
        String phone = "6175550177";
        BackendServer backend = AppTestSupport.backend();
        // Logging in before launch gives the favorite tap a phone to store the favorite under, and
        // later queries read the backend under that phone.
        device.logIn(phone);
        View root = device.launch().getWindow().getDecorView();
        ListView list = (ListView) root.findViewById(R.id.fragment_restaurant_list_listview_restaurants);
        // The list counts as loaded once its adapter is set and shows more than one name.
        device.waitFor("the list", () -> list.getAdapter() != null && shown(list).size() > 1);

        // The restaurant the details screen opens is taken from the user state store, not from the
        // intent.
        UserStateDataStore.getInstance().setBiz_id("17163");
        Activity details = device.start(new Intent(app, RestaurantDetailsActivity.class));
        // The details screen is ready once its loading view is gone; the favorite button is tapped
        // only after that.
        device.waitFor("the details", () -> details.findViewById(R.id.restaurant_details_loading).getVisibility() == View.GONE);
        details.findViewById(R.id.restaurant_details_button_favorite).performClick();
        // The tap is sent asynchronously; the wait lasts until the backend's favorites for this
        // phone contain the expected entry.
        device.waitFor("the favorite stored", () -> backend.favorites(phone).contains(3));
        details.finish();

        // Forget the local copy, so what the filter shows comes from the stand-in.
        FavoritesHelper.getInstance().updateData(new ArrayList<restaurant>());
        ListView filters = (ListView) root.findViewById(R.id.fragment_activity_root_filter_list);
        // The favorites row is found by its label, not by its position. getView with a null
        // convertView builds a fresh row for each position, and rows with no filter_text view are
        // skipped.
        for (int i = 0; i < filters.getAdapter().getCount(); i++) {
            View row = filters.getAdapter().getView(i, null, filters);
            TextView label = (TextView) row.findViewById(R.id.filter_text);
            if (label != null && label.getText().toString().equals(app.getString(R.string.favorites))) {
                row.findViewById(R.id.filter_item).performClick();
            }
        }
        // The list must hold exactly one name, so the filter shows only the favorite just stored.
        device.waitFor("the favorites filter", () -> shown(list).equals(Arrays.asList("Tribeca Grill House")));
    }

    private static List<String> shown(ListView list) {
        // The list has header or footer views, so its adapter is a HeaderViewListAdapter; the
        // restaurants come from the adapter it wraps.
        RestaurantsAdapter adapter = (RestaurantsAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Null items are left out, so the result holds only restaurant names, in adapter
            // order; an empty adapter gives an empty list.
            if (adapter.getItem(i) != null) {
                names.add(adapter.getItem(i).biz_name);
            }
        }
        return names;
    }

    /** The one-time alarm that fires AlarmManagerBroadcastReceiver, or null. */
    private ShadowAlarmManager.ScheduledAlarm pendingAlarm() {
        // Scans every scheduled alarm and picks out this one by the component of its saved intent.
        // Alarms whose intent names no component are skipped, and the first match is returned.
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent i = shadowOf(a.operation).getSavedIntent();
            if (i.getComponent() != null && i.getComponent().getClassName().equals(AlarmManagerBroadcastReceiver.class.getName())) {
                return a;
            }
        }
        return null;
    }
}
