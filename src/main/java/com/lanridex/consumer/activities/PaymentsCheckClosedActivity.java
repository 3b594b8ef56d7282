/*
 * Shows the closed-check screen for the business id passed in the "bid" extra. The OK view and the
 * toolbar home button just finish it. Sending feedback first stores bid in UserStateDataStore and
 * NWPreferences, then opens PaymentsRatingsActivity with bid and closedCheck set, and finishes.
 */
package com.lanridex.consumer.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanridex.consumer.R;
import com.lanridex.consumer.datastore.UserStateDataStore;
import com.lanridex.consumer.helpers.GPSTracker;
import com.lanridex.consumer.models.Response;
import com.lanridex.consumer.util.NWPreferences;
import com.lanridex.consumer.views.RobotoEditText;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PaymentsCheckClosedActivity extends DataActivity {

    FrameLayout.LayoutParams params;
    private RobotoEditText otherComments;
    public TextView sendFeedback;
    private String optionSelected;
    private int bid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_closed_check);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        setupTintManager();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView titleTextView = (TextView) findViewById(R.id.title);
        titleTextView.setText("Check Closed");

        // This is 0 when the extra is absent and is passed on unchanged to the ratings screen.
        bid = getIntent().getIntExtra("bid",0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Views are looked up and listeners set again on each resume.
        sendFeedback = (TextView) findViewById(R.id.send_feedback);
        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sendFeedback.setOnClickListener(new FeedbackClickListener());
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the screen, and the superclass result is returned for every item.
        try {
            switch (item.getItemId()) {
                case android.R.id.home:
                    finish();
                    break;
                default:
                    break;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return super.onOptionsItemSelected(item);
    }


    @Subscribe
    public void onEvent(Response response){
        // Only removes the sticky Response event so it is not delivered again; nothing else is
        // done with it.
        EventBus.getDefault().removeStickyEvent(response);
    }

    private class FeedbackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The ratings screen gets bid both as an extra and through the stored survey business
            // id, with closedCheck set to true.
            Intent in = new Intent(PaymentsCheckClosedActivity.this, PaymentsRatingsActivity.class);
            UserStateDataStore.getInstance().setBiz_id(bid+"");
            in.putExtra("bid", bid);
            NWPreferences.setNoWaitPaymentsFeedbackSurveyBizId(PaymentsCheckClosedActivity.this,bid);
            in.putExtra("closedCheck",true);
            startActivity(in);
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // GPS tracking stops whenever this screen leaves the foreground.
        GPSTracker.getInstance(this).stopUsingGPS();
    }
}
