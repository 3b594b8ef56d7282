/*
 * Post-payment thank-you screen that takes a star rating and an optional comment. onResume reloads
 * the stored survey biz id and check amount. When that id is positive it shows a spinner and
 * requests restaurant details, then binds views and listeners in getLayoutReferences. The
 * RestaurantDetailsResponse subscriber hides the spinner and fills the restaurant header on the UI
 * thread. A rating above 3 submits at once unless the comment box was already opened, and a lower
 * one reveals the comments and submit button. submitRatings clears the stored survey and payment
 * state, posts the survey and opens restaurant details. Back is disabled, so leaving goes through
 * submission.
 */
package com.lanridex.consumer.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanridex.consumer.R;
import com.lanridex.consumer.datastore.UserStateDataStore;
import com.lanridex.consumer.helpers.DialogHelper;
import com.lanridex.consumer.helpers.FlurryHelper;
import com.lanridex.consumer.helpers.GPSTracker;
import com.lanridex.consumer.helpers.LocationHelper;
import com.lanridex.consumer.models.Payments;
import com.lanridex.consumer.models.restaurant;
import com.lanridex.consumer.requestmodels.account.RestaurantDetailsRequest;
import com.lanridex.consumer.requestmodels.account.RestaurantDetailsResponse;
import com.lanridex.consumer.requestmodels.anonymous.RateVisitResponse;
import com.lanridex.consumer.requestmodels.payments.PaymentsSurveySubmitRequest;
import com.lanridex.consumer.util.NWPreferences;
import com.lanridex.consumer.views.AsynchronousImageView;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentsRatingsActivity extends DataActivity {
    /**
     * From the "closedCheck" extra; when true, the header shows "Check closed" instead of an
     * amount.
     */
    private boolean closedCheck;
    /**
     * Stays null until a successful details response supplies the first restaurant of its list.
     */
    private restaurant restaurant;
    private LinearLayout commentsLayout;
    private Button submit;
    public EditText comments;
    public RatingBar resRating;
    public TextView seatedDate, timeSaved;
    public RelativeLayout resView, progressBar;
    public View scrollView;
    /**
     * Stored check amount text, shown with a "$" prefix.
     */
    private String checkAmount;
    /**
     * Re-read from preferences on every resume; submitRatings resets the stored value to 0 but
     * still uses this field for routing.
     */
    private int biz_id;
    FrameLayout.LayoutParams params;
    /**
     * Set once a rating of 3 or less opens the comment box; from then on a high rating no longer
     * auto-submits, and the user must press submit.
     */
    private boolean submitVisible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ratings);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        setupTintManager();
        // The up arrow is hidden to match the empty onBackPressed, so the toolbar offers no way
        // out.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);		// Hide the back button
        TextView titleTV = (TextView)toolbar.findViewById(R.id.myTitle);
        titleTV.setText("Thank You");

        progressBar = (RelativeLayout) findViewById(R.id.progressbar);
        scrollView = (View) findViewById(R.id.scrollView);

        closedCheck = getIntent().getBooleanExtra("closedCheck", false);
        TextView rateOurAppText = (TextView) findViewById(R.id.rate_our_app_text);
        rateOurAppText.setText(getResources().getString(R.string.rating_text_payment));
    }

    @Override
    public void onResume() {
        super.onResume();

        biz_id = NWPreferences.getNoWaitPaymentsFeedbackSurveyBizId(this);
        checkAmount = NWPreferences.getNoWaitPaymentsFeedbackSurveyCheckAmount(this);

        // When a details request is made, the spinner covers the content until a
        // RestaurantDetailsResponse is handled. No details request is made when biz_id is 0 or less.
        progressBar.setVisibility(biz_id > 0 ? View.VISIBLE : View.GONE);
        // The content is hidden exactly when the spinner is shown, and the details response
        // reverses both.
        scrollView.setVisibility(biz_id > 0 ? View.GONE : View.VISIBLE);
        if (biz_id > 0) {
            RestaurantDetailsRequest request = new RestaurantDetailsRequest();
            request.setBiz_id("" + biz_id);
            request.postRequest();
        }

        HashMap<String, String> map = new HashMap<String, String>();
        // On the first resume restaurant is still null, because the details response has not
        // arrived yet.
        FlurryHelper.addRestaurantParams(PaymentsRatingsActivity.this, restaurant, map);
        FlurryHelper.trackEvent(PaymentsRatingsActivity.this, getResources().getString(R.string.mixpanel_payments_ratings_shown), map);

        // Runs after the request is posted, so views and listeners are rebound on every resume.
        getLayoutReferences();  // References needs to be fetched from View hierarchy.
    }

    public void getLayoutReferences() {
        resView = (RelativeLayout) findViewById(R.id.activity_ratings_info_container);
        findViewById(R.id.activity_ratings_seated_date).setVisibility(View.INVISIBLE);// Disabling the seated date to appear
        timeSaved = (TextView) findViewById(R.id.activity_ratings_timesaved);
        commentsLayout = (LinearLayout) findViewById(R.id.comments_layout);
        final RelativeLayout timeSavedLayout = (RelativeLayout) findViewById(R.id.time_saved_layout);
        timeSavedLayout.setVisibility(View.GONE);
        final View activityPaymentText = findViewById(R.id.activity_payments_text);
        // A closed check swaps the payment text for the check-closed view; otherwise the amount is
        // shown.
        if (closedCheck) {
            timeSaved.setText("Check closed");
            activityPaymentText.setVisibility(View.GONE);
            findViewById(R.id.activity_payments_check_closed).setVisibility(View.VISIBLE);
        } else {
            // For example, a stored "12.50" shows "$12.50", and a null or empty amount shows
            // "$0.0".
            timeSaved.setText(checkAmount != null && checkAmount.length() > 0 ? "$" + checkAmount : "$0.0");
        }

        resRating = (RatingBar) findViewById(R.id.activity_feedback_rating_bar);
        resRating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // For example, 4 or 5 stars submits immediately; 3 or fewer opens the comment
                // path.
                if (rating > 3) {
                    if (!submitVisible)
                        submitRatings();
                } else {
                    // Visibility is captured before it changes, because toggleSoftInput flips the
                    // keyboard state: toggling on every low rating would hide the keyboard again
                    // on the second one.
                    boolean commentsShown = commentsLayout.getVisibility() == View.VISIBLE;
                    submitVisible = true;
                    commentsLayout.setVisibility(View.VISIBLE);
                    commentsLayout.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(commentsLayout, InputMethodManager.SHOW_IMPLICIT);
                    if (!commentsShown) {
                        imm.toggleSoftInput(0, 0);
                    }
                    submit.setVisibility(View.VISIBLE);
                }
            }
        });
        submit = (Button) findViewById(R.id.activity_ratings_submit);
        submit.setOnClickListener(new RatingsOnClickListener());

        // The payments comments box replaces the generic ratings comments box.
        findViewById(R.id.activity_ratings_comments).setVisibility(View.GONE);
        comments = (EditText) findViewById(R.id.activity_payments_ratings_comments);
        comments.setVisibility(View.VISIBLE);

        // On later resumes with a restaurant already loaded, the header is filled at once without
        // waiting for a new response.
        if (restaurant != null && restaurant.biz_id > 0) {
            setRestaurantDetails();
        }
    }

    private void submitRatings() {
        HashMap<String, String> map = new HashMap<String, String>();
        FlurryHelper.addRestaurantParams(PaymentsRatingsActivity.this, restaurant, map);
        map.put(getResources().getString(R.string.mixpanel_param_ratings), (resRating.getRating() + ""));
        FlurryHelper.trackEvent(PaymentsRatingsActivity.this, getResources().getString(R.string.mixpanel_payments_sent_payments_ratings), map);

        // The comment is read before the stored survey state is reset.
        final String comment = comments.getText().toString();
        // Clearing these keeps the next onResume from requesting details or showing this amount
        // again.
        NWPreferences.setNoWaitPaymentsFeedbackSurveyBizId(this, 0);
        NWPreferences.setNoWaitPaymentsFeedbackSurveyCheckAmount(this, null);

        DialogHelper.showToast(PaymentsRatingsActivity.this, getString(R.string.feedback_activity_toast_indication));

        PaymentsSurveySubmitRequest request = new PaymentsSurveySubmitRequest();
        JSONObject surveyMessage = new JSONObject();
        try {
            surveyMessage.put("surveyMessage", comment);
            surveyMessage.put("surveyRating", resRating.getRating());
            Payments payments = NWPreferences.getPayments(this);
            if (payments != null && payments.paymentId > 0) { // Found a valid payments object so send paymentId.
                surveyMessage.put("paymentId", payments.paymentId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.jsonResponse = surveyMessage.toString();
        request.postRequest();
        NWPreferences.setPayments(this, null);
        Intent in = new Intent(this, RestaurantDetailsActivity.class);
        // Prefers the survey biz id, then the loaded restaurant's id, else "0"; for example,
        // biz_id 0 with restaurant.biz_id 57 gives "57".
        UserStateDataStore.getInstance().setBiz_id((biz_id > 0 ? ("" +biz_id) : ((restaurant != null && restaurant.biz_id != null && restaurant.biz_id > 0) ? ""+restaurant.biz_id : "0")) + "");
        startActivity(in);
        finish();
    }

    private class RatingsOnClickListener implements View.OnClickListener {
        public void onClick(View v) {
            submitRatings();
        }
    }

    // Routines to be executed on Menu Button Click.
    public boolean onOptionsItemSelected(MenuItem item) {
        // No item is handled, since the home arrow is hidden on this screen.
        try {
            switch (item.getItemId()) {
                default:
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only removes the sticky rating response so it is not delivered again.
     */
    @Subscribe
    public void onEvent(RateVisitResponse response) {
        EventBus.getDefault().removeStickyEvent(response);
    }

    @Subscribe
    public void onEvent(RestaurantDetailsResponse response) {
        // Removed first so a later subscriber does not receive this same response again.
        EventBus.getDefault().removeStickyEvent(response);

        // View changes are posted to the main thread because the subscriber can run on the thread
        // that posted the event.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The spinner is hidden for every outcome, including failures and a null status.
                progressBar.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
            }
        });
        // Only SUCCESS fills the header; a null or other status just leaves the content without
        // restaurant details.
        if (response.getResponse().getStatus() != null) {
            switch (response.getResponse().getStatus()) {
                case SUCCESS:
					/*
					 * data is of type List<restaurant> here so we have to typecast it.
					 */
                    List<restaurant> responses = (List<restaurant>) response.getResponse().getData();

                    if (!responses.isEmpty()) {
                        // Assigned on the event thread and read later inside the UI-thread
                        // runnable below.
                        restaurant = responses.get(0);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setRestaurantDetails();
                            }
                        });
                    }
                    break;
            }
        }
    }

    /**
     * Fills the header's name, image and location line from restaurant, so it needs restaurant
     * non-null and resView already bound by getLayoutReferences.
     */
    private void setRestaurantDetails() {
        TextView restaurantName = (TextView) resView.findViewById(R.id.activity_ratings_textview_restaurant_name);
        TextView neighborhood = (TextView) resView.findViewById(R.id.activity_ratings_textview_neighborhood_distance);
        AsynchronousImageView image = (AsynchronousImageView) resView.findViewById(R.id.activity_ratings_restaurant_image);

        restaurantName.setText(restaurant.getBiz_name());
        // A missing or invalid URL shows the loading placeholder drawable instead of fetching.
        if (restaurant.image_url != null && URLUtil.isValidUrl(restaurant.image_url)) { // Checking for a valid url
            getmImageFetcher().loadImage(restaurant.image_url, image);
        } else { // No valid image url, show the placeholder image.
            image.setLoadingURL(null);
            image.setImageResource(R.drawable.img_restaurant_loading);
        }
        // Neighborhood is preferred, then city, each followed by ", " and the distance; with
        // neither, only the distance is shown.
        if (restaurant.neighborhood != null && restaurant.neighborhood.length() > 0) {
            neighborhood.setText(restaurant.neighborhood + ", " + LocationHelper.getDistanceDisplay(restaurant.distance));
        } else if (restaurant.city != null && restaurant.city.length() > 0) {
            neighborhood.setText(restaurant.city + ", " + LocationHelper.getDistanceDisplay(restaurant.distance));
        } else {
            neighborhood.setText(LocationHelper.getDistanceDisplay(restaurant.distance));
        }
    }

    // Back navigation is disabled on this screen.
    public void onBackPressed() {
    }

    // Stopping the GPS tracking on pausing.
    @Override
    protected void onPause() {
        super.onPause();
        // GPS tracking is stopped on every pause of this screen.
        GPSTracker.getInstance(this).stopUsingGPS();
    }
}
