package com.lanridex.consumer.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanridex.consumer.AppTestSupport;
import com.lanridex.consumer.R;
import com.lanridex.consumer.adapters.RestaurantsAdapter;
import com.lanridex.consumer.application.NWApplication;
import com.lanridex.consumer.datastore.ContactDataStore;
import com.lanridex.consumer.datastore.UserStateDataStore;
import com.lanridex.consumer.helpers.NotificationHelper;
import com.lanridex.consumer.services.QueueStatusRequestProcessor;
import com.lanridex.consumer.views.SelectorView;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.TimeZone;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Getting in line and following the place (jobs A8-A10, queue part of A17) from the app's start,
 * logged in, against the backend stand-in: list, details, Get in line, place in line, polling,
 * leave, concierge, invites.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NWApplication.class)
public class QueueFlowTest {

    /** Seed restaurants: a party of 3 at Harbor Lights waits 20 min, 2 parties ahead on the stand-in. */
    private static final String HARBOR_LIGHTS = "Harbor Lights Diner", TRIBECA_GRILL = "Tribeca Grill House",
            MIDTOWN_CHOP = "Midtown Chop House";
    /** The stand-in outlives a test, so each test gets an account of its own. */
    private static long nextPhone = 6175558800L;

    private AppTestSupport device;
    private TimeZone zone;

    @Before
    public void setUp() throws Exception {
        // Concierge times run from now to an hour before closing (22:00): make it about noon.
        zone = TimeZone.getDefault();
        int shift = 12 - Calendar.getInstance(TimeZone.getTimeZone("GMT")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", shift > 14 ? shift - 24 : shift)));
        device = new AppTestSupport().introSeen();
        device.logIn(String.valueOf(nextPhone++));
    }

    @After
    public void tearDown() {
        device.finish();
        TimeZone.setDefault(zone);
    }

    /** A8 + A9: details, Get in line with a party of 3, the place-in-line screen shows the parties ahead. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void joinAndSeeThePlace() throws Exception {
        Activity root = join(HARBOR_LIGHTS, "3");
        assertEquals("2 parties ahead", text(root, R.id.parties_ahead));
        assertEquals(HARBOR_LIGHTS, text(root, R.id.fragment_linus_in_line_textview_restaurant_name));
        // The arrival row and the message link each show whole, apart; the link opens the message dialog.
        View row = root.findViewById(R.id.pil_layout1);
        Rect arrive = shown(row.findViewById(R.id.arrive_by)), ahead = shown(row.findViewById(R.id.parties_ahead)),
                link = shown(row.findViewById(R.id.message_the_restaurant)), all = shown(row);
        assertTrue(all.contains(arrive) && all.contains(ahead) && all.contains(link) && !Rect.intersects(arrive, ahead)
                && !Rect.intersects(arrive, link) && !Rect.intersects(ahead, link));
        row.findViewById(R.id.message_the_restaurant).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.send_feedback_comment));
        ShadowDialog.getLatestDialog().dismiss();
        // "Find out how" opens the four-page tutorial.
        root.findViewById(R.id.find_out_how).performClick();
        device.follow();
        assertEquals(4, ((ViewPager) ShadowDialog.getLatestDialog().findViewById(R.id.viewpager)).getAdapter().getCount());
    }

    /** A17: the 20 s alarm runs the poll; when the wait is nearly over, the notification is raised and the screen follows. */
    @Test
    public void pollingUpdatesPlaceWithNotification() throws Exception {
        Activity root = join(HARBOR_LIGHTS, "3");
        ShadowAlarmManager.ScheduledAlarm alarm = pollAlarm();
        assertEquals(20000, alarm.interval);

        AppTestSupport.backend().advance();
        // The alarm goes off: its service intent is started in this test's Application.
        AppTestSupport.app().startService(shadowOf(alarm.operation).getSavedIntent());
        NotificationManager nm = (NotificationManager) root.getSystemService(Context.NOTIFICATION_SERVICE);
        device.waitFor("the notification", () -> !shadowOf(nm).getAllNotifications().isEmpty());
        // One party left of two: 10 of the quoted 20 minutes remain, so the user is told to come.
        assertEquals(root.getString(R.string.fragment_linus_check_in_notice),
                shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText().toString());
        device.waitFor("the screen to follow", () -> "1 party ahead".equals(text(root, R.id.parties_ahead)));
    }

    /** A9: Leave line from the menu empties the place and stops the polling alarm. */
    @Test
    public void leaveLine() throws Exception {
        Activity root = join(HARBOR_LIGHTS, "3");
        leaveFromMenu(root);
        assertNull(pollAlarm());
    }

    /** A8 + A9: a concierge restaurant takes a time and "Request table"; the request is then cancelled. */
    @Test
    public void conciergeRequestAndCancel() throws Exception {
        Activity joinQueue = openJoinQueue(TRIBECA_GRILL);
        ((SelectorView) joinQueue.findViewById(R.id.activity_join_queue_selector_time_requested)).select(0);
        assertEquals(joinQueue.getString(R.string.request_table), text(joinQueue, R.id.activity_join_queue_button_get_in_line));
        Activity root = submit(joinQueue, "3");
        device.waitFor("the pending request", () -> visible(root, R.id.request_pending));
        assertEquals("3", UserStateDataStore.getInstance().getInLineResId());
        leaveFromMenu(root);
    }

    /** A10: from the party gallery, pick a contact (read through the contacts provider) and send the invite by SMS. */
    @Test
    public void inviteContactBySms() throws Exception {
        Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY);
        shadowOf(AppTestSupport.app()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Activity root = join(HARBOR_LIGHTS, "3");
        ViewGroup gallery = (ViewGroup) root.findViewById(R.id.gallaryId);
        assertEquals(2, gallery.getChildCount());
        gallery.getChildAt(0).findViewById(R.id.activity_contact_profile_image).performClick();
        // The picker loads the contacts, then opens itself again with the list.
        Activity select = device.waitFor("the contact list", () -> device.follow() instanceof SelectContactsActivity
                && ((ListView) device.follow().findViewById(R.id.activity_tag_Contacts_listview)).getCount() == 1);
        ListView list = (ListView) select.findViewById(R.id.activity_tag_Contacts_listview);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        select.findViewById(R.id.ok_selection).performClick();
        device.follow();

        Intent sms = null;
        for (Intent i : device.started) {
            sms = Intent.ACTION_SENDTO.equals(i.getAction()) ? i : sms;
        }
        assertNotNull(sms);
        assertEquals("smsto:6175550199", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").startsWith("Join my party of 3 at " + HARBOR_LIGHTS + ": http"));
    }

    /** A10: a picker whose contacts fail to load stays on its empty list, and one left while loading is not opened again. */
    @Test
    public void contactPickerOpensOnceWhenTheLoadFailsOrIsLeft() throws Exception {
        shadowOf(AppTestSupport.app()).grantPermissions(Manifest.permission.READ_CONTACTS);
        ContactDataStore.getInstance().setContactsLoaded(false);
        Activity root = join(HARBOR_LIGHTS, "3");
        // No contacts provider: the query gives no cursor.
        root.findViewById(R.id.activity_contact_profile_image).performClick();
        Activity select = device.waitFor("the failed load", () -> device.follow() instanceof SelectContactsActivity
                && !visible(device.follow(), R.id.contacts_loading_view));
        select.findViewById(R.id.cancel_selection).performClick();
        assertTrue(device.follow() instanceof RootActivity);

        Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY);
        PausedExecutorService loader = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(loader);
        root.findViewById(R.id.activity_contact_profile_image).performClick();
        device.follow().findViewById(R.id.cancel_selection).performClick();
        assertTrue(device.follow() instanceof RootActivity);
        loader.runAll();
        device.waitFor("the contacts", () -> ContactDataStore.getInstance().isContactsLoaded());
        assertTrue(device.follow() instanceof RootActivity);
        int pickers = 0;
        for (Intent i : device.started) {
            pickers += SelectContactsActivity.class.getName().equals(i.getComponent().getClassName()) ? 1 : 0;
        }
        assertEquals(2, pickers);
    }

    /** A8: a party over the limit gets the large-party notice; a picked size outlives a pause; from too far away the backend refuses. */
    @Test
    public void largePartyNoticeAndTooFarAwayRefusal() throws Exception {
        Activity joinQueue = openJoinQueue(MIDTOWN_CHOP);
        SelectorView party = (SelectorView) joinQueue.findViewById(R.id.activity_join_queue_selector_party_size);
        party.select("7+");
        assertTrue(visible(joinQueue, R.id.activity_join_queue_layout_error));
        assertEquals("Parties over 8 please call 2125551008", text(joinQueue, R.id.activity_join_queue_error_message));
        assertFalse(visible(joinQueue, R.id.activity_join_queue_button_get_in_line));

        // Open, with a wait and room for 3: only the distance (4.7 km, the line takes 2 km) stands in the way.
        // A pause and resume (the location prompt coming and going) keeps the size for the label and the request.
        party.select("3");
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(joinQueue);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(joinQueue);
        assertTrue(text(joinQueue, R.id.activity_join_queue_textview_wait_time).contains("25"));
        ((EditText) joinQueue.findViewById(R.id.activity_join_queue_edittext_name)).setText("Ada");
        joinQueue.findViewById(R.id.activity_join_queue_button_get_in_line).performClick();
        device.waitFor("the refusal", () -> ShadowDialog.getLatestDialog() != null);
        assertEquals(joinQueue.getString(R.string.dialog_get_in_line_error),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_server_unavailable_textview)).getText().toString());
        assertTrue(device.follow() == joinQueue);
        assertFalse(UserStateDataStore.getInstance().isInLine());
    }

    // --- the way there ---

    /** The restaurant's details (its name, and the restaurant invites name) come in a reply after the place's. */
    private Activity join(String name, String partySize) throws Exception {
        Activity root = submit(openJoinQueue(name), partySize);
        device.waitFor("the place in line", () -> visible(root, R.id.fragment_linus_view_in_line)
                && text(root, R.id.parties_ahead).contains("ahead")
                && name.equals(text(root, R.id.fragment_linus_in_line_textview_restaurant_name)));
        return root;
    }

    /** From the app's start: the nearby list, the restaurant's details, then Get in line. */
    private Activity openJoinQueue(String name) throws Exception {
        RootActivity root = (RootActivity) device.launch();
        RestaurantsAdapter adapter = root.getFilterAdapter().getAdapter();
        device.waitFor("the nearby list", () -> adapter.getCount() > 5);
        int row = 0;
        while (!name.equals(adapter.getItem(row).biz_name)) {
            row++;
        }
        // Position 0 is the list header.
        ((ListView) root.findViewById(R.id.fragment_restaurant_list_listview_restaurants)).performItemClick(null, row + 1, row + 1);
        Activity details = device.follow();
        details.findViewById(R.id.restaurant_details_button_get_in_line).performClick();
        return device.follow();
    }

    private Activity submit(Activity joinQueue, String partySize) throws Exception {
        ((SelectorView) joinQueue.findViewById(R.id.activity_join_queue_selector_party_size)).select(partySize);
        ((EditText) joinQueue.findViewById(R.id.activity_join_queue_edittext_name)).setText("Ada");
        joinQueue.findViewById(R.id.activity_join_queue_button_get_in_line).performClick();
        return device.waitFor("the place-in-line screen", () -> device.follow() instanceof RootActivity);
    }

    /** Menu "Leave line" (or cancel the table), confirmed in the dialog: the screen says not in line. */
    private void leaveFromMenu(Activity root) throws Exception {
        shadowOf(root).clickMenuItem(R.id.place_in_line_leave);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_change_of_plans_button_leave_line).performClick();
        device.waitFor("not in line", () -> visible(root, R.id.fragment_linus_view_not_in_line));
        assertFalse(UserStateDataStore.getInstance().isInLine());
    }

    /**
     * The repeating alarm that starts QueueStatusRequestProcessor, or null. NotificationHelper keeps
     * the AlarmManager of the Application it first met (one per process on a device; here the first
     * test's), so the alarm is looked up there.
     */
    private static ShadowAlarmManager.ScheduledAlarm pollAlarm() throws Exception {
        Field field = NotificationHelper.class.getDeclaredField("am");
        field.setAccessible(true);
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) field.get(null)).getScheduledAlarms()) {
            Intent i = shadowOf(a.operation).getSavedIntent();
            if (i.getComponent() != null && i.getComponent().getClassName().equals(QueueStatusRequestProcessor.class.getName())) {
                return a;
            }
        }
        return null;
    }

    /** Where a view is drawn in its window. */
    private static Rect shown(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
    }

    private static boolean visible(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Contacts provider stand-in for the test: one person with one mobile number. */
    public static class ContactsStandIn extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = null;
            if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                c = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME,
                        ContactsContract.Contacts.HAS_PHONE_NUMBER});
                c.addRow(new Object[]{7, "Bea Friend", "1"});
            } else if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)) {
                c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER,
                        ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.LABEL});
                c.addRow(new Object[]{"6175550199", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE, null});
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
