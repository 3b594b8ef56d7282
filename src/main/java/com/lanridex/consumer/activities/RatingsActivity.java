/*
 * Shows a thank-you screen after a visit, lets the user rate it with stars and optional comments,
 * and sends that rating. onCreate reads the visit from the intent and, when it has a business id,
 * posts a restaurant details request while the content is hidden behind a progress view. The
 * subscribed details handler then shows the content again and fills in the restaurant name, image
 * and location. On each resume, getLayoutReferences binds the views and wires the rating bar and
 * submit button. submitRatings posts the rating, opens the root activity and finishes this one.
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
import com.lanridex.consumer.application.NWApplication;
import com.lanridex.consumer.datastore.UserStateDataStore;
import com.lanridex.consumer.helpers.DialogHelper;
import com.lanridex.consumer.helpers.FlurryHelper;
import com.lanridex.consumer.helpers.GPSTracker;
import com.lanridex.consumer.helpers.LocationHelper;
import com.lanridex.consumer.models.restaurant;
import com.lanridex.consumer.models.visit;
import com.lanridex.consumer.requestmodels.account.RestaurantDetailsRequest;
import com.lanridex.consumer.requestmodels.account.RestaurantDetailsResponse;
import com.lanridex.consumer.requestmodels.anonymous.RateVisitRequest;
import com.lanridex.consumer.requestmodels.anonymous.RateVisitResponse;
import com.lanridex.consumer.util.DateHelper;
import com.lanridex.consumer.util.FragmentIdList;
import com.lanridex.consumer.util.NWPreferences;
import com.lanridex.consumer.views.AsynchronousImageView;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RatingsActivity extends DataActivity {

    public RelativeLayout resView;
    public TextView timeSaved;
    public TextView seatedDate;
    public EditText comments;
    public RatingBar resRating;
    private Button submit;
    public RelativeLayout progressBar;
    public View scrollView;
    private visit visit;
    /**
     * Set once a rating of 3 or less has opened the comments box. From then on, higher ratings no
     * longer submit at once, and onResume shows the submit button again.
     */
    private boolean submitVisible = false;
    private LinearLayout commentsLayout;
    private TextView rateOurAppText;
    FrameLayout.LayoutParams params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The flag constant exists only from Lollipop, so older devices skip it. It is added
        // before super.onCreate, while the window is still being set up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ratings);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        setupTintManager();
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        TextView mTitle = (TextView) toolbar.findViewById(R.id.myTitle);
        mTitle.setText("Thank You");
        Intent intent = getIntent();
        // visit stays null when the extra is missing, and every later use checks for that.
        if (intent.getParcelableExtra("Data field name") != null) {
            visit = intent.getParcelableExtra("Data field name");
        }
        progressBar = (RelativeLayout) findViewById(R.id.progressbar);
        scrollView = findViewById(R.id.scrollView);
        // The details lookup runs only for a non-empty biz id. Otherwise the progress view is
        // never shown and the content stays visible without restaurant details.
        if (visit != null && visit.biz_id != null && visit.biz_id.length() > 0) {
            RestaurantDetailsRequest restaurantDetailsRequest = new RestaurantDetailsRequest();
            restaurantDetailsRequest.setBiz_id("" + visit.biz_id);
            restaurantDetailsRequest.postRequest();
            progressBar.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
        }
        rateOurAppText = (TextView) findViewById(R.id.rate_our_app_text);

    }

    @Override
    public void onResume() {
        super.onResume();
        getLayoutReferences();
    }


    /**
     * Runs on every resume, so the views are looked up and the listeners attached again each time.
     */
    public void getLayoutReferences() {
        resView = (RelativeLayout) findViewById(R.id.activity_ratings_info_container);
        seatedDate = (TextView) findViewById(R.id.activity_ratings_seated_date);

        if (visit != null && visit.table_time != null) {
            // table_time is scaled by 1000 before formatting, e.g. 1500 becomes 1500000.
            seatedDate.setText(DateHelper.formatdate(visit.table_time * 1000));
        }

        timeSaved = (TextView) findViewById(R.id.activity_ratings_timesaved);
        commentsLayout = (LinearLayout) findViewById(R.id.comments_layout);
        // On a later resume, this brings the submit button back if a low rating was already given.
        // The comments box keeps whatever visibility the view already holds.
        if (submitVisible) {
            submit.setVisibility(View.VISIBLE);
        }

        if (visit != null && visit.total_time_saved != null && visit.total_time_saved.hms != null && visit.total_time_saved.hms.length() > 0) {
            // Only the first two colon-separated parts are read, as hours and minutes. For
            // example, "01:25:00" gives "1 hr 25 min" and "00:00:40" gives "No time Saved". A
            // value with fewer than two parts, or non-numeric parts, throws here.
            String[] timeline = visit.total_time_saved.hms.split(":");
            int hours = Integer.parseInt(timeline[0]);
            int minutes = Integer.parseInt(timeline[1]);
            String timeLineText;
            if (hours > 0) {
                if (minutes > 0) {
                    timeLineText = "" + hours + " hr " + minutes + " min";
                } else {
                    // The label keeps a trailing space, e.g. "2 hr ".
                    timeLineText = "" + hours + " hr ";
                }
            } else {
                if (minutes > 0) {
                    timeLineText = minutes + " min";
                } else {
                    timeLineText = "No time Saved";
                }
            }
            timeSaved.setText(timeLineText);
        }
        resRating = (RatingBar) findViewById(R.id.activity_feedback_rating_bar);
        resRating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // A rating above 3, such as 3.5 or 4, submits at once unless comments were opened
                // earlier. A rating of 3 or less opens the comments box and waits for the submit
                // button.
                if (rating > 3) {
                    if (!submitVisible) {
                        submitRatings();
                    }
                } else {
                    // The visibility is read before it is changed, so the keyboard is toggled only
                    // when the box first appears. Toggling it again on a later low rating would
                    // hide the keyboard.
                    boolean commentsShown = commentsLayout.getVisibility() == View.VISIBLE;
                    submitVisible = true;
                    commentsLayout.setVisibility(View.VISIBLE);
                    commentsLayout.requestFocus();
                    InputMethodManager imm = (InputMethodManager) RatingsActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(commentsLayout, InputMethodManager.SHOW_IMPLICIT);
                    if (!commentsShown) {
                        imm.toggleSoftInput(0, 0);
                    }
                    submit.setVisibility(View.VISIBLE);
                }
            }
        });

        // This is assigned after the rating listener is set. That still works because the listener
        // reads the field only when a rating changes.
        submit = (Button) findViewById(R.id.activity_ratings_submit);
        submit.setOnClickListener(new RatingsOnClickListener());

        comments = (EditText) findViewById(R.id.activity_ratings_comments);
    }

    private class RatingsOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            submitRatings();
        }
    }

    /**
     * Called either directly from the rating bar or from the submit button. After a high rating
     * with no comments shown, the comment text is empty. The request is posted without waiting for
     * its reply, and the screen closes straight away.
     */
    private void submitRatings() {
        String mComments = comments.getText().toString();
        HashMap<String, String> params = new HashMap<>();
        // "0" is sent to analytics when the visit or its biz id is missing.
        String biz_id = visit != null && visit.biz_id != null && visit.biz_id.length() > 0 ? visit.getBiz_id() : "0";
        params.put(getResources().getString(R.string.mixpanel_param_biz_id), biz_id);
        FlurryHelper.trackEvent(this, getResources().getString(R.string.mixpanel_sent_visit_ratings), params);
        // String.valueOf on the float turns four stars into "4.0".
        String mRating = String.valueOf(resRating.getRating());
        DialogHelper.showToast(this, getString(R.string.feedback_activity_toast_indication));
        RateVisitRequest rateVisitRequest = new RateVisitRequest();
        rateVisitRequest.setComments(mComments);
        rateVisitRequest.setRating(mRating);
        rateVisitRequest.postRequest();
        // The static fragment id is set before RootActivity starts, so that it can open on the
        // restaurant list.
        NWApplication.FRAGMENTID = FragmentIdList.RESTAURANTLISTFRAGMENT;
        final Intent intent = new Intent(RatingsActivity.this, RootActivity.class);
        startActivity(intent);
        // Clears the stored last-seated value once the rating has been sent.
        NWPreferences.setLastSeated(RatingsActivity.this, null);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            switch (item.getItemId()) {
                case android.R.id.home:
                    finish();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * The activity has usually finished by the time this response arrives, so the handler only
     * clears the sticky copy.
     */
    @Subscribe
    public void onEvent(RateVisitResponse rateVisitResponse) {
        // The response has been handled here; drop it from the bus
        EventBus.getDefault().removeStickyEvent(rateVisitResponse);
    }

    /**
     * The view changes are wrapped in runOnUiThread because this handler may not run on the main
     * thread. The sticky event is removed so it is not delivered again. Only a SUCCESS status with
     * a non-empty list fills in the details; any other result leaves the fields unfilled once the
     * progress view is hidden.
     */
    @Subscribe
    public void onEvent(RestaurantDetailsResponse mRestaurantDetailsResponse) {
        runOnUiThread(new Runnable() {
            public void run() {
                progressBar.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
            }
        });
        EventBus.getDefault().removeStickyEvent(mRestaurantDetailsResponse);
        if (mRestaurantDetailsResponse.getResponse().getStatus() != null) {
            switch (mRestaurantDetailsResponse.getResponse().getStatus()) {
                case SUCCESS:
                    // The response data is cast to a restaurant list, and only its first entry is
                    // used.
                    List<restaurant> listRest = (List<restaurant>) mRestaurantDetailsResponse.getResponse().getData();
                    if (!listRest.isEmpty()) {
                        final restaurant resWaitWorthy = listRest.get(0);

                        HashMap<String, String> params = new HashMap<String, String>();
                        params = FlurryHelper.addRestaurantParams(this, resWaitWorthy, params);
                        String visitIdValue = "";
                        // An empty string is sent when no visit id is stored.
                        if (UserStateDataStore.getInstance().getVisitId() != null) {
                            visitIdValue = "" + UserStateDataStore.getInstance().getVisitId();
                        }
                        params.put(getResources().getString(R.string.mixpanel_param_visit_id), visitIdValue);
                        FlurryHelper.trackEvent(this, getResources().getString(R.string.mixpanel_started_visit_ratings), params);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                TextView restaurantName = (TextView) resView.findViewById(R.id.activity_ratings_textview_restaurant_name);
                                TextView neighborhood = (TextView) resView.findViewById(R.id.activity_ratings_textview_neighborhood_distance);
                                AsynchronousImageView image = (AsynchronousImageView) resView.findViewById(R.id.activity_ratings_restaurant_image);
                                restaurantName.setText(resWaitWorthy.getBiz_name());
                                // Swaps the "*" placeholder in the prompt for the restaurant name.
                                // Once replaced, a later response finds no asterisk left to
                                // change.
                                rateOurAppText.setText(rateOurAppText.getText().toString().replace("*", resWaitWorthy.getBiz_name()));
                                // The image is fetched only for a non-null, valid URL. Otherwise
                                // the view's loading URL is cleared and the placeholder drawable
                                // is shown.
                                if ((resWaitWorthy.image_url != null && URLUtil.isValidUrl(resWaitWorthy.image_url))) {
                                    getmImageFetcher().loadImage(resWaitWorthy.image_url, image);
                                } else {
                                    image.setLoadingURL(null);
                                    image.setImageResource(R.drawable.img_restaurant_loading);
                                }
                                String distance;
                                // A positive distance from the server is used as given. Zero or
                                // less means it is computed from the stored device position and
                                // the restaurant's coordinates.
                                if (resWaitWorthy.distance > 0) {
                                    distance = LocationHelper.getDistanceDisplay(resWaitWorthy.distance);
                                } else {
                                    distance = LocationHelper.getDistanceDisplay(NWPreferences.getLat(RatingsActivity.this), NWPreferences.getLon(RatingsActivity.this),
                                            resWaitWorthy.lat, resWaitWorthy.lon);
                                }
                                // The label prefers the neighborhood, then the city, and otherwise
                                // shows the distance alone.
                                if (resWaitWorthy.neighborhood != null && resWaitWorthy.neighborhood.length() > 0) {
                                    neighborhood.setText(resWaitWorthy.neighborhood + ", " + distance);
                                } else if (resWaitWorthy.city != null && resWaitWorthy.city.length() > 0) {
                                    neighborhood.setText(resWaitWorthy.city + ", " + distance);
                                } else {
                                    neighborhood.setText(distance);
                                }

                            }
                        });
                    }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // GPS tracking is stopped whenever the screen leaves the foreground.
        GPSTracker.getInstance(RatingsActivity.this).stopUsingGPS();
    }

    /**
     * The empty body disables the back button. The screen then closes through submitting or the
     * home item.
     */
    @Override
    public void onBackPressed() {

    }
}
