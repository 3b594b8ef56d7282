/*
 * Tests account screens, settings, place suggestions and the Facebook sync through the app's own
 * UI against the BackendServer. setUp logs in a new phone, stores a first name at the backend and
 * fetches the account data, so each test starts from a known account. Most tests reach the account
 * screen through openAccount, which opens the drawer, taps its first row and steps the drawer
 * animation by hand with slide. From there openProfileFromSettings follows the settings menu into
 * the profile form. Asynchronous results are checked with the driver's waitFor, and the text, find
 * and slide helpers read views and step the main looper.
 */
package com.lanridex.consumer.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanridex.consumer.AppTestSupport;
import com.lanridex.consumer.R;
import com.lanridex.consumer.adapters.DrawerAdapter;
import com.lanridex.consumer.application.NWApplication;
import com.lanridex.consumer.datastore.UserStateDataStore;
import com.lanridex.consumer.fragments.ProfileFragment;
import com.lanridex.consumer.helpers.FacebookIntegrationHelper;
import com.lanridex.consumer.requestmodels.account.GetAccountDataRequest;
import com.lanridex.consumer.requestmodels.account.JoinQueueRequest;
import com.lanridex.consumer.requestmodels.account.UpdateAccountDataRequest;
import com.lanridex.consumer.requestmodels.anonymous.RateVisitRequest;
import com.lanridex.consumer.util.NWPreferences;
import com.lanridex.consumer.views.CompoundToggle;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Account, settings, suggestions and social sync (jobs A11, A15, A16) through the app's screens
 * against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NWApplication.class)
public class AccountFlowsTest {

    /**
     * Incremented on every setUp, so successive tests log in with different phones: the first gets
     * "61755501" + 40 = "6175550140", the next "6175550141".
     */
    private static int nextPhone = 40;

    private AppTestSupport app;
    private String phone;

    @Before
    public void setUp() throws Exception {
        app = new AppTestSupport().introSeen();
        phone = "61755501" + nextPhone++;
        app.logIn(phone);
        // The first name is set at the backend before the account data is fetched, so the profile
        // form later opens already filled with this name, which openProfileFromSettings waits for.
        UpdateAccountDataRequest name = new UpdateAccountDataRequest();
        name.setF_name("Ada");
        app.send(name);
        app.send(new GetAccountDataRequest());
    }

    @After
    public void tearDown() {
        app.finish();
    }

    /** A11: a finished visit at the stand-in shows in the account history with the time saved. */
    @Test
    public void visitHistoryWithTimeSaved() throws Exception {
        // The party joins the queue at the backend directly, without going through the app's
        // screens.
        JoinQueueRequest join = new JoinQueueRequest();
        join.setBiz_id("17161");
        join.setParty_size("3");
        join.setName("Ada");
        app.send(join);
        // Four advance steps at the backend take the queued visit through to a finished one that
        // the history can show.
        for (int i = 0; i < 4; i++) {
            AppTestSupport.backend().advance();
        }
        // Rated, so that the router does not open the rating screen in front of the account
        RateVisitRequest rate = new RateVisitRequest();
        rate.setRating("5");
        app.send(rate);
        Activity root = openAccount();
        ListView history = (ListView) root.findViewById(R.id.fragment_profile_account_details_listview_history);
        // Two rows means the header plus one visit row for the finished visit.
        app.waitFor("history", () -> history.getAdapter().getCount() == 2);
        // The spinner goes once the history has come.
        assertEquals(View.GONE, root.findViewById(R.id.progress_image).getVisibility());
        // Builds fresh views with a null convertView and reads them directly; row 0 is the summary
        // header and row 1 is the visit.
        View header = history.getAdapter().getView(0, null, history);
        View row = history.getAdapter().getView(1, null, history);
        assertEquals("1", text(header, R.id.fragment_profile_account_details_total_visits));
        // Hours saved agrees with the visit's 20 minutes: 20 / 60 = 0.333…, shown to two decimals
        // as "0.33".
        assertEquals("0.33", text(header, R.id.fragment_profile_account_details_hours_saved));
        assertEquals("Harbor Lights Diner", text(row, R.id.fragment_profile_account_details_res_name));
        assertEquals("20", text(row, R.id.fragment_profile_account_details_minutes_saved));
    }

    /** A11: Settings, edit profile, new name, Save, Up; the account screen shows the new name. */
    @Test
    public void editProfileThroughSettings() throws Exception {
        Activity root = openAccount();
        Activity profile = openProfileFromSettings(root, R.id.settings_edit_profile);
        // Reached through edit profile, the form hides Continue and shows the e-mail badge;
        // through add e-mail, Continue is shown instead.
        assertEquals(View.GONE, profile.findViewById(R.id.complete_profile_continue).getVisibility());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.email_badge_layout).getVisibility());
        ((EditText) profile.findViewById(R.id.activity_complete_profile_edittext_first_name)).setText("Grace");
        shadowOf(profile).clickMenuItem(R.id.action_save);
        // Saving is asynchronous; waitFor returns the screen in front once the profile screen is
        // finishing, which has to be Settings.
        Activity settings = app.waitFor("saved", profile::isFinishing);
        assertTrue(settings instanceof SettingsActivity);
        shadowOf(settings).clickMenuItem(android.R.id.home);
        // Up must return to the same RootActivity instance, not start a new one, so the history
        // view found earlier is still the one on screen.
        assertSame(root, app.follow());
        ListView history = (ListView) root.findViewById(R.id.fragment_profile_account_details_listview_history);
        // The header's name field begins with the first name, and only once the account data has
        // reloaded.
        app.waitFor("new name", () -> history.getAdapter().getCount() > 0
                && text(history.getAdapter().getView(0, null, history), R.id.fragment_profile_account_details_name).startsWith("Grace"));
    }

    /** A11: Settings, add an e-mail, Continue; the account holds the address. */
    @Test
    public void addEmail() throws Exception {
        Activity profile = openProfileFromSettings(openAccount(), R.id.settings_add_email);
        assertEquals(View.VISIBLE, profile.findViewById(R.id.complete_profile_continue).getVisibility());
        ((EditText) profile.findViewById(R.id.activity_complete_profile_edittext_email)).setText("ada@example.com");
        profile.findViewById(R.id.complete_profile_continue).performClick();
        app.waitFor("saved", profile::isFinishing);
        // The address is read from the locally stored user information, which is updated after the
        // backend accepts it.
        app.waitFor("email", () -> "ada@example.com".equals(UserStateDataStore.getInstance().getUserInformation().email));
    }

    /** A11: Settings, Log out; the drawer then offers the log-in row. */
    @Test
    public void logOut() throws Exception {
        Activity root = openAccount();
        shadowOf(root).clickMenuItem(R.id.action_settings);
        Activity settings = app.follow();
        // Logging out returns straight to the root screen; the drawer rebuilds its rows
        // asynchronously.
        settings.findViewById(R.id.settings_button_logout).performClick();
        assertSame(root, app.follow());
        ListView drawer = (ListView) root.findViewById(R.id.fragment_activity_root_drawer_list);
        // Row 0 switches from the profile row to the log-in row, and the stored login flag becomes
        // false.
        app.waitFor("log-in row", () -> drawer.getAdapter().getItemViewType(0) == DrawerAdapter.ItemType.LOGIN.id);
        assertFalse(NWPreferences.getIsLoggedIn(root));
    }

    /** A15: a tap on a suggested place votes for it at the stand-in. */
    @Test
    public void voteForSuggestedRestaurant() throws Exception {
        // The app is launched first, so the suggestion screen opens on top of the normal start.
        app.launch();
        Activity suggest = app.start(new Intent(AppTestSupport.app(), SuggestRestaurantActivity.class));
        ListView list = (ListView) suggest.findViewById(R.id.activity_suggested_restaurants_listview_restaurants);
        // The backend offers three suggested places.
        app.waitFor("places", () -> list.getAdapter().getCount() == 3);
        assertEquals("Pearl Street Pizza", text(list.getAdapter().getView(0, null, list), R.id.restaurant_name));
        // The vote label has the form "N votes"; the number is its first space-separated token.
        int votes = Integer.parseInt(text(list.getAdapter().getView(0, null, list), R.id.vote_count).split(" ")[0]);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // One tap has to raise that count by exactly one, for example "7 votes" to "8 votes".
        app.waitFor("vote", () -> text(list.getAdapter().getView(0, null, list), R.id.vote_count).equals((votes + 1) + " votes"));
    }

    /** A16: Facebook sync runs to the sign-in call; when the service can't be reached nothing is synced. */
    @Test
    public void facebookSyncFailsWhenUnreachable() {
        RootActivity root = (RootActivity) app.launch();
        // Shows the profile screen directly, without the drawer; follow then brings the driver in
        // line with the screen in front.
        root.switchToFragment(new ProfileFragment(), false);
        app.follow();
        CompoundToggle sync = (CompoundToggle) root.findViewById(R.id.fragment_profile_logged_in_sync_facebook);
        sync.performClick();
        // The sync toggle starts the Facebook SDK's LoginActivity for a result; that intent is
        // reused below to build the SDK screen.
        Intent login = shadowOf(root).getNextStartedActivityForResult().intent;
        // Takes the same start off the application's record of started activities as well.
        shadowOf(AppTestSupport.app()).getNextStartedActivity();
        assertEquals("com.facebook.LoginActivity", login.getComponent().getClassName());
        assertTrue(FacebookIntegrationHelper.getInstance(root, null).isAuthenticationPending());
        // The SDK's own sign-in screen opens its web page, which can't reach the host.
        shadowOf(AppTestSupport.app()).grantPermissions(Manifest.permission.INTERNET);
        ActivityController<com.facebook.LoginActivity> fb = Robolectric.buildActivity(com.facebook.LoginActivity.class, login);
        // Building it by hand leaves no caller, so the calling package is set to the app's own, as
        // when it is started for a result.
        shadowOf(fb.get()).setCallingPackage(root.getPackageName());
        Activity signIn = fb.setup().get();
        // Runs the work posted on the main looper, which shows the sign-in dialog that holds the
        // WebView.
        shadowOf(Looper.getMainLooper()).idle();
        WebView page = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class);
        // Reports a failed host lookup for the URL the page last loaded, so the client reacts as
        // if the network could not be reached.
        shadowOf(page).getWebViewClient().onReceivedError(page, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", shadowOf(page).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(signIn.isFinishing());
        // Hands the sign-in screen's result code and intent back to the root screen as its
        // activity result.
        shadowOf(root).receiveResult(login, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // After the failed result nothing is pending, the toggle is off and the profile is not
        // marked synced.
        assertFalse(FacebookIntegrationHelper.getInstance(root, null).isAuthenticationPending());
        assertFalse(sync.getState());
        assertFalse(UserStateDataStore.getInstance().getUserInformation().facebookProfileSynced);
    }

    /**
     * Depth-first, pre-order search that returns the first view of the given type, the start view
     * included, or null when none exists. A view that is not a ViewGroup ends its loop at once.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Settings from the account screen's menu, then one of its entries into CompleteProfileActivity. */
    private Activity openProfileFromSettings(Activity root, int entry) throws Exception {
        shadowOf(root).clickMenuItem(R.id.action_settings);
        // The settings screen is the one in front after the menu click; tapping the entry opens
        // the profile form.
        app.follow().findViewById(entry).performClick();
        Activity profile = app.follow();
        EditText name = (EditText) profile.findViewById(R.id.activity_complete_profile_edittext_first_name);
        // The form is filled from the stand-in's account data.
        app.waitFor("account data", () -> name.getText().toString().equals("Ada"));
        return profile;
    }

    /** RootActivity, then the drawer's profile row (the screen opens once the drawer has closed). */
    private Activity openAccount() {
        Activity root = app.launch();
        DrawerLayout drawerLayout = (DrawerLayout) root.findViewById(R.id.drawer_layout);
        drawerLayout.openDrawer(GravityCompat.START);
        // Robolectric draws no frames, so the opening slide is stepped by hand before the rows can
        // be tapped.
        slide(drawerLayout);
        ListView drawer = (ListView) root.findViewById(R.id.fragment_activity_root_drawer_list);
        // With a logged-in user, row 0 is the profile row; clicking it only queues the switch.
        drawer.getAdapter().getView(0, null, drawer).performClick();
        // The account screen appears only once the drawer has closed, so the closing slide is
        // stepped by hand too.
        slide(drawerLayout);
        assertNotNull(root.findViewById(R.id.fragment_profile_account_details_listview_history));
        return root;
    }

    /** Plays the drawer's slide frame by frame (Robolectric draws no frames). */
    private static void slide(DrawerLayout drawerLayout) {
        // Sixty steps of 16 ms run 960 ms of main-looper time, and each step calls computeScroll
        // to move the drawer's scroller on.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawerLayout.computeScroll();
        }
    }

    /**
     * Throws a ClassCastException if the view is not a TextView, and a NullPointerException if the
     * id is not found.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
