/*
 * Collects the reason a user leaves a payment flow and routes them onward. onCreate reads bid and
 * closedCheck from the launching intent. onResume binds the views. onRadioButtonClicked records
 * the checked option's label in optionSelected. The submit listener validates that choice, posts
 * it with either the stored payment id or bid, clears the stored payments, and opens restaurant
 * details. Toolbar home and hardware back share one routing rule: to the payment web view while
 * the check is open, to restaurant details once it is closed.
 */
package com.lanridex.consumer.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lanridex.consumer.R;
import com.lanridex.consumer.datastore.UserStateDataStore;
import com.lanridex.consumer.helpers.DialogHelper;
import com.lanridex.consumer.helpers.FlurryHelper;
import com.lanridex.consumer.helpers.GPSTracker;
import com.lanridex.consumer.models.Payments;
import com.lanridex.consumer.requestmodels.payments.PaymentsOutcomeRequest;
import com.lanridex.consumer.requestmodels.payments.PaymentsSurveySubmitResponse;
import com.lanridex.consumer.util.NWPreferences;
import com.lanridex.consumer.views.RobotoEditText;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentsFeedbackActivity extends DataActivity {
    private boolean closedCheck; // True when the check has already been closed
    public Button sendFeedback;
    /**
     * Business id from the "bid" extra, 0 when absent; used in analytics, as the survey key when
     * no stored payment id exists, and as the id handed to restaurant details.
     */
    private int bid;
    private RobotoEditText otherComments;
    /**
     * Null until a radio button is checked; submitting with the fifth option overwrites it with
     * the typed comment.
     */
    private String optionSelected;
    FrameLayout.LayoutParams params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate and only on Lollipop and above, the first level that
        // defines this window flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payments_feedback);

        // Keep the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        setupTintManager();
        // getSupportActionBar returns the toolbar only because setSupportActionBar ran just
        // before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);		// Show the back button
        getSupportActionBar().setTitle("Leave");

        Intent t = getIntent();
        bid = t.getIntExtra("bid", 0);
        closedCheck = t.getBooleanExtra("closedCheck", false);

        // Log analytics event
        HashMap<String, String> map = new HashMap<String, String>();
        // Concatenation turns the int into text, e.g. bid 42 becomes "42".
        map.put(getResources().getString(R.string.mixpanel_param_biz_id), "" + bid);
        FlurryHelper.trackEvent(this, getResources().getString(R.string.mixpanel_payments_payments_feedback_shown), map);
    }

    @Override
    public void onResume() {
        super.onResume();

        TextView title = (TextView) findViewById(R.id.feedback_title);
        title.setText("Send Feedback");
        // Views are bound here rather than in onCreate, so otherComments stays null until the
        // first onResume has run.
        sendFeedback = (Button) findViewById(R.id.payments_feedback_submit);
        otherComments = (RobotoEditText) findViewById(R.id.other_comments);
        sendFeedback.setOnClickListener(new FeedbackClickListener());
    }

    // Event handler for feedback submission
    private class FeedbackClickListener implements View.OnClickListener {

        public void onClick(View v) {
            // A null or empty choice falls through to the no-comments toast at the end of this
            // method.
            if(optionSelected != null && optionSelected.length() > 0) {
                // The fifth option (matched case-insensitively against its string resource) needs
                // a non-empty comment before anything is sent.
                if (optionSelected.equalsIgnoreCase(getResources().getString(R.string.option5)) && otherComments.getText().length() <= 0) {
                    DialogHelper.showToast(PaymentsFeedbackActivity.this, getString(R.string.error_other_payment_feedback));
                } else {
                    // For the "Other" option the typed comment is sent instead of the option label.
                    if (optionSelected.equalsIgnoreCase(getResources().getString(R.string.option5))) {
                        // For example, a typed "Too slow" becomes the reason logged and sent.
                        optionSelected = otherComments.getText() + "";
                    }

                    // Flurry event
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put(getResources().getString(R.string.mixpanel_param_biz_id), "" + bid);
                    map.put(getResources().getString(R.string.mixpanel_param_comments), optionSelected);
                    FlurryHelper.trackEvent(PaymentsFeedbackActivity.this, getResources().getString(R.string.mixpanel_payments_sent_payments_feedback), map);

                    PaymentsOutcomeRequest request = new PaymentsOutcomeRequest();
                    JSONObject surveyMessage = new JSONObject();
                    try {
                        surveyMessage.put("leaveReason", optionSelected);
                        Payments payments = NWPreferences.getPayments(PaymentsFeedbackActivity.this);
                        // paymentId is preferred; bid is sent only when no payments object is
                        // stored or its id is 0 or less.
                        if (payments != null && payments.paymentId > 0) { // Found a valid payments object so send paymentId.
                            surveyMessage.put("paymentId", payments.paymentId);
                        } else {
                            surveyMessage.put("bid", bid);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    request.jsonResponse = surveyMessage.toString();
                    // Nothing here waits for or checks the result before the screen navigates
                    // away.
                    request.postRequest();

                    // Clear the stored payment and go to the restaurant details.
                    NWPreferences.setPayments(PaymentsFeedbackActivity.this, null);
                    PaymentsFeedbackActivity.this.finish();
                    Intent in = new Intent(PaymentsFeedbackActivity.this, RestaurantDetailsActivity.class);
                    // The business id reaches the details screen through the UserStateDataStore
                    // singleton, not as an intent extra.
                    UserStateDataStore.getInstance().setBiz_id(bid+ "");
                    startActivity(in);
                }
            } else {
                DialogHelper.showToast(PaymentsFeedbackActivity.this, getString(R.string.error_no_comments_payment_feedback));
            }
        }
    }

    // Routines to be executed on Menu Button Click.
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            switch (item.getItemId()) {
                case android.R.id.home:  // This is the back button on the top-left (home button)
                    // Open check returns to the payment web view with the same bid; a closed check
                    // goes to restaurant details.
                    if (!closedCheck) {
                        Intent in = new Intent(this, PayWebviewActivity.class);
                        in.putExtra("bid", bid);
                        startActivity(in);
                    } else { // Check closed so take the user back to restaurant details.
                        Intent in = new Intent(this, RestaurantDetailsActivity.class);
                        UserStateDataStore.getInstance().setBiz_id(bid + "");
                        startActivity(in);
                    }
                    // Runs on both branches, so this screen is never left beneath the one just
                    // started.
                    finish();
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The superclass still sees every item, including home.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only drops the sticky event so it is not delivered again; no UI reacts to it.
     */
    @Subscribe
    public void onEvent(PaymentsSurveySubmitResponse response) {
        EventBus.getDefault().removeStickyEvent(response);
    }

    /**
     * Receives the clicked RadioButton and acts only when it ends up checked; it uses
     * otherComments, which is bound in onResume. The fifth option shows and focuses the comment
     * box, and any other option hides it.
     */
    public void onRadioButtonClicked(View view) {
        boolean checked = ((RadioButton) view).isChecked();
        if (checked) {
            optionSelected = ((RadioButton) view).getText() + "";
            if (view.getId() == R.id.payments_option5) {
                otherComments.setVisibility(View.VISIBLE);
                otherComments.requestFocus();
            } else {
                otherComments.setVisibility(View.GONE);
            }
        }
    }

    public void onBackPressed() {
        // Applies the same routing as the toolbar home button after the default back handling.
        super.onBackPressed();
        if (!closedCheck) {
            Intent in = new Intent(this, PayWebviewActivity.class);
            in.putExtra("bid", bid);
            startActivity(in);
        } else { // Check closed so take the user back to restaurant details.
            Intent in = new Intent(this, RestaurantDetailsActivity.class);
            UserStateDataStore.getInstance().setBiz_id(bid + "");
            startActivity(in);
        }
        finish();
    }
    // Stopping the GPS tracking on pausing.
    @Override
    protected void onPause() {
        super.onPause();
        // GPS tracking is stopped on every pause of this screen.
        GPSTracker.getInstance(this).stopUsingGPS();
    }

}
