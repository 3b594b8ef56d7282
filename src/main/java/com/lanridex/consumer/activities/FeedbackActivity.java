/*
 * Collects a free-text comment, an optional reply email and a star rating, logs them as an
 * analytics event and posts them as a feedback request. Views are looked up again on every resume,
 * which also prefills the email field from saved preferences and attaches the send listener.
 * Sending closes the screen straight after posting, so the response handler only clears the sticky
 * event and shows nothing to the user.
 */
package com.lanridex.consumer.activities;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lanridex.consumer.R;
import com.lanridex.consumer.helpers.DialogHelper;
import com.lanridex.consumer.helpers.EmailValidator;
import com.lanridex.consumer.helpers.FlurryHelper;
import com.lanridex.consumer.helpers.GPSTracker;
import com.lanridex.consumer.requestmodels.restricted.SendFeedbackEmailRequest;
import com.lanridex.consumer.requestmodels.restricted.SendFeedbackEmailResponse;
import com.lanridex.consumer.util.NWPreferences;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FeedbackActivity extends DataActivity {

    public EditText comments;
    public EditText emailAddress;
    public RatingBar appRating;
    public Button sendFeedback;

    public static final String INTENT_KEY_FEEDBACK = "feedbackkk";
    public static final String INTENT_VALUE_AWESOME = "awwwwesome";
    public static final String INTENT_VALUE_COULD_BE_BETTER = "better_lol";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS exists only from API 21, hence the version check; the
        // flag is added before super.onCreate and before the layout is inflated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        setupTintManager();
        TextView title = (TextView)findViewById(R.id.feedback_title);
        title.setText("Send Feedback");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onResume(){
        super.onResume();
        // Runs on every resume, so the email field is reset to the stored address each time the
        // screen comes back, and the send listener is replaced rather than stacked.
        getLayoutReferences();

        sendFeedback.setOnClickListener(new FeedbackClickListener());
    }

    public void getLayoutReferences(){

        comments = (EditText)findViewById(R.id.activity_feedback_comments);
        emailAddress = (EditText)findViewById(R.id.activity_feedback_email_address);
        appRating = (RatingBar)findViewById(R.id.activity_feedback_rating_bar);
        sendFeedback = (Button)findViewById(R.id.activity_feedback_send);
        // A null or empty stored email leaves whatever the field already holds.
        String email = NWPreferences.getEmail(this);
        if(email != null && email.length() > 0){
            emailAddress.setText(email);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            switch (item.getItemId()) {
                case android.R.id.home:
                    // The up arrow just closes this screen; super.onOptionsItemSelected is still
                    // called after the switch.
                    finish();
                    break;
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return super.onOptionsItemSelected(item);
    }

    private class FeedbackClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {

            // An empty comment is the only input that blocks sending outright; a rating of zero
            // stars is accepted.
            String comment = comments.getText().toString();

            if(comment == null || comment.length() <=0){
                DialogHelper.showToast(FeedbackActivity.this, getString(R.string.error_no_comments_feedback));
            }else {
                String email = emailAddress.getText().toString();
                // Email is optional: an empty field passes through as an empty string, and only a
                // non-empty value has to pass EmailValidator.
                if(email != null && email.length() > 0 && !EmailValidator.validate(email)){
                    DialogHelper.showToast(FeedbackActivity.this, getResources().getString(R.string.error_valid_email));
                    return;
                }
                HashMap<String, String> map = new HashMap<>();
                map.put(FeedbackActivity.this.getResources().getString(R.string.mixpanel_param_email), email);
                map.put(FeedbackActivity.this.getResources().getString(R.string.mixpanel_param_comments), comment);
                // The float rating is turned into text, so 3.5 stars is sent as "3.5" and 4 stars
                // as "4.0"; the request below uses String.valueOf and gets the same text.
                map.put(FeedbackActivity.this.getResources().getString(R.string.mixpanel_param_ratings), appRating.getRating() + "");

                FlurryHelper.trackEvent(FeedbackActivity.this, getResources().getString(R.string.mixpanel_event_app_feedback_sent), map);
                String rating = String.valueOf(appRating.getRating());

                // The confirmation toast is shown before the request is posted and does not depend
                // on its outcome.
                DialogHelper.showToast(FeedbackActivity.this, getString(R.string.feedback_activity_toast_indication));

                SendFeedbackEmailRequest request = new SendFeedbackEmailRequest();
                // the user id (or "0") is appended to the comment text
                request.setComments(comment + (NWPreferences.getId(FeedbackActivity.this) != null && NWPreferences.getId(FeedbackActivity.this).length() > 0 ? NWPreferences.getId(FeedbackActivity.this) : "0"));
                request.setEmail(email);
                request.setRating(rating);

                // finish follows at once, without waiting for the SendFeedbackEmailResponse.
                request.postRequest();
                finish();
            }
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Asks the shared GPSTracker instance to stop using GPS whenever this screen leaves the
        // foreground, as the login screens also do.
        GPSTracker.getInstance(this).stopUsingGPS();
    }

    @Subscribe
    public void onEvent(SendFeedbackEmailResponse feedbackEmailResponse){
        // The response is only taken off the bus as a sticky event; its status is never examined.
        EventBus.getDefault().removeStickyEvent(feedbackEmailResponse);
    }
}
