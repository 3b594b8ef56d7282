package com.lanridex.consumer.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lanridex.consumer.AppTestSupport;
import com.lanridex.consumer.R;
import com.lanridex.consumer.application.NWApplication;
import com.lanridex.consumer.requestmodels.BaseRequest;
import com.lanridex.consumer.requestmodels.account.JoinQueueRequest;
import com.lanridex.consumer.util.NWPreferences;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import androidx.test.platform.app.InstrumentationRegistry;

import backend.BackendServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** After the visit (jobs A12-A14): rating the visit, app feedback and paying the check, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NWApplication.class)
public class AfterVisitTest {

    private static final String BID = "17161";

    private AppTestSupport device;
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        device = new AppTestSupport().introSeen();
        backend = AppTestSupport.backend();
    }

    @After
    public void tearDown() {
        device.finish();
    }

    /** A12: the stand-in seats the party and ends the visit; opening the app shows the rating screen; 4 stars and a comment are stored. */
    @Test
    public void rateVisit() throws Exception {
        String phone = "6175550191";
        device.logIn(phone);
        JoinQueueRequest join = new JoinQueueRequest();
        join.setBiz_id(BID);
        join.setName("Ada");
        join.setParty_size("2");
        device.send(join);
        for (int i = 0; i < 10; i++) {
            backend.advance();
        }
        device.launch();
        Activity ratings = device.waitFor("the rating screen", () -> device.follow() instanceof RatingsActivity);
        ((EditText) ratings.findViewById(R.id.activity_ratings_comments)).setText("Quick table");
        ((RatingBar) ratings.findViewById(R.id.activity_feedback_rating_bar)).setRating(4);
        assertTrue(ratings.isFinishing());
        device.waitFor("the rating", () -> backend.lastRating(phone) != null);
        assertEquals("4.0 | Quick table", backend.lastRating(phone));
    }

    /** A13: the router's "better_lol" opens the feedback form, which sends comment, email and stars. */
    @Test
    public void sendFeedback() throws Exception {
        Activity feedback = device.start(new Intent(AppTestSupport.app(), RootActivity.class)
                .putExtra(FeedbackActivity.INTENT_KEY_FEEDBACK, FeedbackActivity.INTENT_VALUE_COULD_BE_BETTER));
        assertTrue(feedback instanceof FeedbackActivity);
        ((EditText) feedback.findViewById(R.id.activity_feedback_comments)).setText("More places please");
        ((EditText) feedback.findViewById(R.id.activity_feedback_email_address)).setText("ada@example.com");
        ((RatingBar) feedback.findViewById(R.id.activity_feedback_rating_bar)).setRating(3);
        feedback.findViewById(R.id.activity_feedback_send).performClick();
        assertTrue(feedback.isFinishing());
        device.waitFor("the feedback", () -> backend.feedback().stream().anyMatch(f -> f.startsWith("ada@example.com | 3.0 | More places please")));
    }

    /** A14: create, auth, pay page; the "completed" exit leads to the ratings screen, whose survey is stored. */
    @Test
    public void payAndRate() throws Exception {
        int id = openPayPage("6175550192");
        Activity ratings = exit(id, "pay", PaymentsRatingsActivity.class);
        Map<String, String> payment = backend.payment(id);
        device.waitFor("the outcome", () -> payment.containsKey("outcome"));
        assertTrue(payment.get("outcome").contains("\"paidAmount\""));
        assertEquals("$" + payment.get("amount"), ((TextView) ratings.findViewById(R.id.activity_ratings_timesaved)).getText().toString());
        ((EditText) ratings.findViewById(R.id.activity_payments_ratings_comments)).setText("Easy");
        ((RatingBar) ratings.findViewById(R.id.activity_feedback_rating_bar)).setRating(5);
        device.waitFor("the survey", () -> payment.containsKey("survey"));
        assertTrue(payment.get("survey").contains("\"surveyMessage\":\"Easy\""));
    }

    /** A14: leaving from the pay page asks why; the reason goes out as the payment's outcome. */
    @Test
    public void leaveWithoutPaying() throws Exception {
        int id = openPayPage("6175550193");
        Activity why = exit(id, "leave", PaymentsFeedbackActivity.class);
        RadioButton slow = (RadioButton) why.findViewById(R.id.payments_option3);
        slow.performClick();
        why.findViewById(R.id.payments_feedback_submit).performClick();
        assertTrue(why.isFinishing());
        device.waitFor("the outcome", () -> backend.payment(id).containsKey("outcome"));
        assertTrue(backend.payment(id).get("outcome").contains("\"leaveReason\":\"" + slow.getText() + "\""));
    }

    /** A14: the "check closed" exit stores the amount as outcome and shows the notice; its feedback link opens the ratings screen. */
    @Test
    public void checkClosed() throws Exception {
        int id = openPayPage("6175550194");
        Activity closed = exit(id, "closed", PaymentsCheckClosedActivity.class);
        device.waitFor("the outcome", () -> backend.payment(id).containsKey("outcome"));
        assertTrue(backend.payment(id).get("outcome").contains("\"paidAmount\""));
        closed.findViewById(R.id.send_feedback).performClick();
        Activity ratings = device.waitFor("the ratings screen", () -> device.follow() instanceof PaymentsRatingsActivity);
        assertEquals("Check closed", ((TextView) ratings.findViewById(R.id.activity_ratings_timesaved)).getText().toString());
    }

    /** A14: a plain page link naming feedback is loaded in the pay page; a pause and resume neither logs in again nor reloads it. */
    @Test
    public void plainLinkAndResumeStayOnPayPage() throws Exception {
        openPayPage("6175550195");
        Activity pay = device.follow();
        WebView wv = pay.findViewById(R.id.webPage);
        String help = backend.url() + "/help/feedback";
        assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, help));
        assertEquals(help, shadowOf(wv).getLastLoadedUrl());
        assertFalse(pay.isFinishing());

        // The bus carries every request the app sends; none may go out on the way back to the page.
        Requests requests = new Requests();
        EventBus.getDefault().register(requests);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(pay);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(pay);
        EventBus.getDefault().unregister(requests);
        assertEquals(Collections.emptyList(), requests.sent);
        assertTrue(device.follow() == pay);
        assertEquals(help, shadowOf(wv).getLastLoadedUrl());
    }

    /** A14: with no restaurant stored for the survey, the ratings screen shows its content at once, without the spinner. */
    @Test
    public void paymentsRatingsWithoutRestaurant() throws Exception {
        NWPreferences.setNoWaitPaymentsFeedbackSurveyBizId(AppTestSupport.app(), 0);
        Activity ratings = device.start(new Intent(AppTestSupport.app(), PaymentsRatingsActivity.class));
        assertTrue(ratings instanceof PaymentsRatingsActivity);
        assertEquals(View.VISIBLE, ratings.findViewById(R.id.scrollView).getVisibility());
        assertEquals(View.GONE, ratings.findViewById(R.id.progressbar).getVisibility());
    }

    /** Records the requests posted on the bus, by class name. */
    public static class Requests {
        final List<String> sent = new ArrayList<>();

        @Subscribe
        public void onEvent(BaseRequest request) {
            sent.add(request.getClass().getSimpleName());
        }
    }

    // --- the way there ---

    /** A logged-in user follows a pay-your-check link: the pay screen creates the payment, calls its auth link and loads the pay page. */
    private int openPayPage(String phone) throws Exception {
        device.logIn(phone);
        device.start(new Intent(Intent.ACTION_VIEW, Uri.parse("nowaitguest://check/open?bid=" + BID), AppTestSupport.app(), RootActivity.class));
        Activity pay = device.waitFor("the pay page", () -> device.follow() instanceof PayWebviewActivity
                && String.valueOf(shadowOf((WebView) device.follow().findViewById(R.id.webPage)).getLastLoadedUrl()).endsWith("/pay"));
        WebView wv = pay.findViewById(R.id.webPage);
        int id = (int) NWPreferences.getPayments(pay).paymentId;
        assertEquals("1", backend.payment(id).get("authorized"));
        assertEquals(backend.payment(id).get("hash"), shadowOf(wv).getLastAdditionalHttpHeaders().get("hash"));
        return id;
    }

    /** Follows the pay page's link with this id the way the page would: the WebView hands the link's URL to its client. */
    private Activity exit(int id, String link, Class<? extends Activity> next) throws Exception {
        String page;
        try (InputStream in = new URL(backend.url() + "/payments/" + id + "/pay").openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher m = Pattern.compile("id=\"" + link + "\" href=\"([^\"]+)\"").matcher(page);
        assertTrue(m.find());
        WebView wv = device.follow().findViewById(R.id.webPage);
        assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, m.group(1)));
        return device.waitFor(next.getSimpleName(), () -> next.isInstance(device.follow()));
    }
}
