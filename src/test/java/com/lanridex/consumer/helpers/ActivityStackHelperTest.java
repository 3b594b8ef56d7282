/*
 * Checks where the app goes when RootActivity starts: on a first run without the intro seen, for a
 * user with a pending rating, and for two incoming links. startedScreen scans device.started for
 * an intent whose component class ends with the given simple name. link builds a VIEW intent that
 * carries the URI and is aimed at RootActivity. The rating case joins a queue, advances the
 * backend before launch and then waits for RatingsActivity to start.
 */
package com.lanridex.consumer.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.lanridex.consumer.AppTestSupport;
import com.lanridex.consumer.R;
import com.lanridex.consumer.activities.RestaurantDetailsActivity;
import com.lanridex.consumer.activities.RootActivity;
import com.lanridex.consumer.application.NWApplication;
import com.lanridex.consumer.requestmodels.account.JoinQueueRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Where RootActivity's resume sends the user. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NWApplication.class)
public class ActivityStackHelperTest {
    private AppTestSupport device;

    @After
    public void tearDown() {
        device.finish();
    }

    private boolean startedScreen(String simpleName) {
        // The leading dot means a class such as XRatingsActivity does not match RatingsActivity,
        // and intents with no component are skipped.
        for (Intent i : device.started) {
            if (i.getComponent() != null && i.getComponent().getClassName().endsWith("." + simpleName)) {
                return true;
            }
        }
        return false;
    }

    private Intent link(String uri) {
        // setClass makes the intent explicit, so it reaches RootActivity whatever the link's
        // scheme, with the URI as its data.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setClass(AppTestSupport.app(), RootActivity.class);
    }

    @Test
    public void firstRunGoesToTheLoginIntro() throws Exception {
        device = new AppTestSupport();
        device.launch();
        assertTrue(startedScreen("LoginIntroActivity"));
    }

    @Test
    public void pendingRatingGoesToRatings() throws Exception {
        device = new AppTestSupport().introSeen();
        device.logIn("2125550102");
        JoinQueueRequest join = new JoinQueueRequest();
        join.setBiz_id("17161");
        join.setName("Ann");
        join.setParty_size("2");
        join.setLat(String.valueOf(AppTestSupport.LAT));
        join.setLon(String.valueOf(AppTestSupport.LON));
        device.send(join);
        // The backend is advanced twelve times before launch; the test relies on the queue moving
        // far enough in that time for a rating to be pending.
        for (int i = 0; i < 12; i++) {
            AppTestSupport.backend().advance();
        }
        device.launch();
        device.waitFor("the ratings screen", () -> startedScreen("RatingsActivity"));
    }

    @Test
    public void linksGoToRestaurantDetailsAndToPayment() throws Exception {
        device = new AppTestSupport().introSeen();
        device.start(link("nowaitguest://restaurant_details?biz_id=17163"));
        RestaurantDetailsActivity details = (RestaurantDetailsActivity) device.waitFor("details by link",
                () -> device.follow() instanceof RestaurantDetailsActivity
                        && "Tribeca Grill House".equals(((TextView) device.follow().findViewById(R.id.restaurant_details_name)).getText().toString()));
        assertEquals("35" + details.getString(R.string.fragment_restaurant_list_wait_time_suffix), ((TextView) details.findViewById(R.id.restaurant_details_wait_time_1_2)).getText().toString());

        device.start(link("nowaitguest://check/open?bid=17161"));
        assertTrue(startedScreen("PayWebviewActivity"));
        // Every PayWebviewActivity intent must carry the link's bid as an int extra, and a missing
        // extra reads as the default 0, which fails the check.
        for (Intent i : device.started) {
            if (i.getComponent().getClassName().endsWith(".PayWebviewActivity")) {
                assertEquals(17161, i.getIntExtra("bid", 0));
            }
        }
    }
}
