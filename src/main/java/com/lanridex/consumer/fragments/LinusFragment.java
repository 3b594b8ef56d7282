/*
 * Shows the signed-in user's place in a restaurant's waiting line and keeps it current. On resume
 * the fragment binds its views, builds a swipeable deck of suggested restaurants, checks login
 * state and posts a QueueStatusRequest. The replies arrive on the main thread through EventBus
 * handlers. displayQueueStatus chooses the not-in-line or in-line pane, fetches restaurant details
 * when none are held, and hands the status to processUIUpdate. The fields restaurant, queueData,
 * isConciergeEnabled, isRunning and refresh carry state between these callbacks. In concierge mode
 * a background thread re-requests the status every 30 seconds until it is interrupted.
 */
package com.lanridex.consumer.fragments;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.mixpanel.android.mpmetrics.Tweak;
import com.lanridex.consumer.R;
import com.lanridex.consumer.activities.FeedbackActivity;
import com.lanridex.consumer.activities.LoginIntroActivity;
import com.lanridex.consumer.activities.PayWebviewActivity;
import com.lanridex.consumer.activities.RestaurantDetailsActivity;
import com.lanridex.consumer.activities.RootActivity;
import com.lanridex.consumer.activities.SelectContactsActivity;
import com.lanridex.consumer.activities.SelectContactsIntermediateActivity;
import com.lanridex.consumer.activities.SelectLocationIntermediateActivity;
import com.lanridex.consumer.adapters.GViewAdapter;
import com.lanridex.consumer.application.NWApplication;
import com.lanridex.consumer.database.DatabaseHandler;
import com.lanridex.consumer.datastore.ContactDataStore;
import com.lanridex.consumer.datastore.RestaurantDataStore;
import com.lanridex.consumer.datastore.UserStateDataStore;
import com.lanridex.consumer.helpers.DBBitmapHelper;
import com.lanridex.consumer.helpers.DialogHelper;
import com.lanridex.consumer.helpers.FlurryHelper;
import com.lanridex.consumer.helpers.LocationHelper;
import com.lanridex.consumer.helpers.NWTimeHelper;
import com.lanridex.consumer.helpers.SharingHelper;
import com.lanridex.consumer.models.Contact;
import com.lanridex.consumer.models.queue_status;
import com.lanridex.consumer.models.restaurant;
import com.lanridex.consumer.requestmodels.account.CancelConciergeRequest;
import com.lanridex.consumer.requestmodels.account.CancelConciergeResponse;
import com.lanridex.consumer.requestmodels.account.LeaveQueueRequest;
import com.lanridex.consumer.requestmodels.account.LeaveQueueResponse;
import com.lanridex.consumer.requestmodels.account.QueueStatusRequest;
import com.lanridex.consumer.requestmodels.account.QueueStatusResponse;
import com.lanridex.consumer.requestmodels.account.RestaurantDetailsRequest;
import com.lanridex.consumer.requestmodels.account.RestaurantDetailsResponse;
import com.lanridex.consumer.requestmodels.restricted.SuggestRestaurantRequest;
import com.lanridex.consumer.util.DeviceDetails;
import com.lanridex.consumer.util.FragmentIdList;
import com.lanridex.consumer.util.ImageCache;
import com.lanridex.consumer.util.ImageFetcher;
import com.lanridex.consumer.util.ListingSource;
import com.lanridex.consumer.util.NWPreferences;
import com.lanridex.consumer.util.ServerResponseCode;
import com.lanridex.consumer.util.UserState;
import com.lanridex.consumer.views.AsynchronousImageView;
import com.lanridex.consumer.views.CircleImageView;
import com.lanridex.consumer.views.Data;
import com.lanridex.consumer.views.ExpandAnimation;
import com.lanridex.consumer.views.RobotoTextView;
import com.lanridex.consumer.views.suggestrestaurantAnmiantion.FlingCardListener;
import com.lanridex.consumer.views.suggestrestaurantAnmiantion.SwipeFlingAdapterView;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LinusFragment extends NWFragment implements FlingCardListener.ActionDownInterface {
    private RelativeLayout loadingLinusView;
    private LinearLayout notInLineView;
    private LinearLayout inLineView;
    private TextView placeInLine;
    private TextView placeInLineText;
    private TextView inLineRestaurantName;
    private TextView statusMessage;
    private Dialog changeOfPlansDialog;
    private TextView changeOfPlansMessage;
    private Button leaveTheLineButton;
    private TextView cancel;
    private RobotoTextView partyOf;
    private String completeProfilePercent;
    private long timeinmillsec;
    private CircleImageView profileImageView;
    /**
     * Holds the twelve slots of the line graphic, indexed 0 to 11 in the same order as the
     * linus_spot_N view ids. setLinusSpot colours the slots by the number of parties ahead.
     */
    private final ImageView[] linusSpots = new ImageView[12];
    /**
     * Controls whether the leave-line menu item is visible. onPrepareOptionsMenu reads it, and
     * every place that changes it calls one of the invalidate-options-menu methods.
     */
    private boolean currentlyInLine;
    private TextView textPartyMembers;
    /**
     * Holds the contacts chosen to join the party, as last read from NWPreferences. Both
     * refreshContacts and onActivityResult reload it before use.
     */
    ArrayList<Contact> contacts;
    private GViewAdapter gViewAdapter;
    private LinearLayout seatedView;
    private LinearLayout gallary;
    private FrameLayout adPopOver;
    private ImageView ad_close;
    private RelativeLayout ab_testing_layout;
    private TextView ab_testing_title;
    private TextView ab_testing_msg;
    private ImageView ab_testing_image;
    private FrameLayout sugees_restaurant_pil_layout;
    private FrameLayout ab_testing_pop_over;
    private LinearLayout partiesAheadLayout;
    private RelativeLayout placeInLineGraphic;
    private LinearLayout checkWithHost;
    private TextView checkedIn;
    private ImageView icRequest;
    private LinearLayout conciergeRequest;
    private LinearLayout confirmRequest;
    /**
     * Set to true only in displayQueueStatus, when the queue type is "concierge". No code in this
     * class sets it back to false, so it stays true for the life of this fragment instance.
     */
    private boolean isConciergeEnabled;
    SwipeRefreshLayout pullToRefresh;
    /**
     * Set by a pull-to-refresh gesture. displayQueueStatus then skips the timestamp update and the
     * seated-payments fetch for the next response, and clears the flag.
     */
    private boolean refresh;
    /**
     * Request code passed to ActivityCompat.requestPermissions when asking for READ_CONTACTS.
     */
    private static final int REQUEST_CONTACTS = 11;
    /**
     * Static, so the adapter's most recently bound card holder is shared with the static
     * removeBackground method.
     */
    public static ViewHolder viewHolder;
    /**
     * Static so that removeBackground can notify the adapter without an instance.
     * setupSuggestedRestaurants replaces it on every resume.
     */
    public static SuggestRestaurantAnimationAdapter myAppAdapter;
    private SwipeFlingAdapterView flingContainer;
    /**
     * Backing list of the suggestion deck. The adapter stores this same reference, so removals
     * made here are what getCount sees after notifyDataSetChanged.
     */
    private ArrayList<Data> al;
    private ImageView vote;
    private ImageView pass;
    private ImageView voteArrow;
    private LinearLayout marginCreator;
    private TextView empty_list;
    private TextView close;
    /**
     * Static, so it stays set across instances of this fragment. Once set, the concierge-cancelled
     * dialog is not shown again, because this class never clears the flag.
     */
    public static boolean dialogShown;

    /**
     * Latest first entry of a queue-status response. It is kept even when the user is not in line,
     * because the seated-payments check and the analytics in onResume and onStop read it.
     */
    private queue_status queueData;
    /**
     * Restaurant from the latest details response. When its restaurant_id is positive,
     * displayQueueStatus does not fetch details again.
     */
    private restaurant restaurant;
    private ImageFetcher mImageFetcher;
    /**
     * In-flight guard for requestQueueStatus. The QueueStatusResponse handler clears it, so at
     * most one status request is outstanding at a time.
     */
    private boolean isRunning = false;
    private static final String IMAGE_CACHE_DIR = "images";
    /**
     * Delay in milliseconds between polls, which is 30 seconds per cycle.
     */
    private static final int REFRESH_INTERVAL = 30000;
    /**
     * These six Mixpanel string tweaks all default to an empty string. adjustADData treats an
     * empty URL tweak as meaning its popover should not be shown.
     */
    private static final Tweak<String> appAndroidExperimentalGrowthURL = MixpanelAPI.stringTweak("growthExperimentSurveyURL", "");
    private static final Tweak<String> appAndroidExperimentalGrowthLabel = MixpanelAPI.stringTweak("growthExperimentBodyLabel", "");
    private static final Tweak<String> appAndroidExperimentalGrowthTitle = MixpanelAPI.stringTweak("growthExperimentTitleLabel", "");
    private static final Tweak<String> appAndroidExperimentalPaymentURL = MixpanelAPI.stringTweak("paymentsExperimentSurveyURL", "");
    private static final Tweak<String> appAndroidExperimentalPaymentsLabel = MixpanelAPI.stringTweak("paymentsExperimentBodyLabel", "");
    private static final Tweak<String> appAndroidExperimentalPaymentsTitle = MixpanelAPI.stringTweak("paymentsExperimentTitleLabel", "");
    /**
     * Copied from the growth URL tweak in onResume. It is non-empty only when the growth popover
     * may be offered.
     */
    private String abTestingValue = "";
    private String paymentsApptimizeURL = "";
    private static int POST_SEATING_SURVEY_TIME = 90 * 60;


    private FrameLayout shadowView;
    private RelativeLayout suggest_restaurant_layout;
    /**
     * The poller is started only in concierge mode. Once interrupted its state becomes TERMINATED,
     * and displayQueueStatus replaces it with a new instance before starting again.
     */
    private RefreshQueueStatusThread thread = new RefreshQueueStatusThread();

    // Polls the queue status until interrupted
    class RefreshQueueStatusThread extends Thread {
        RefreshQueueStatusThread() {
            super();
        }

        /**
         * Sleeps before each request, so the first poll happens 30 seconds after start. An
         * interrupt during the sleep ends the loop. An interrupt during requestQueueStatus leaves
         * the interrupt flag set, so the next sleep throws at once and the loop also ends.
         */
        public void run() {
            while (true) {
                try {
                    Thread.sleep(REFRESH_INTERVAL);
                }
                catch (InterruptedException localInterruptedException) {
                    break;
                }
                // Runs on this background thread, not the UI thread. The isRunning guard inside
                // still suppresses a post while a previous status response is pending.
                requestQueueStatus();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so the system calls onCreateOptionsMenu and onPrepareOptionsMenu for this
        // fragment.
        this.setHasOptionsMenu(true);
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(getActivity(), IMAGE_CACHE_DIR);
        cacheParams.setMemCacheSizePercent(0.25f); // Set memory cache to 25% of app memory

        // The fetcher is created once per fragment instance and cached under the "images"
        // directory. onResume, onPause and onDestroy resume its tasks, flush the cache and close
        // the cache respectively.
        mImageFetcher = new ImageFetcher(getActivity(), 450, 250);
        mImageFetcher.addImageCache(getFragmentManager(), cacheParams);
        mImageFetcher.setLoadingImage(R.drawable.img_restaurant_loading);
        mImageFetcher.setImageFadeIn(false);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_linus, container, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.place_in_line_menu, menu);


    }

    /**
     * Leave-line item is shown only while currentlyInLine is true. Callers refresh it through
     * supportInvalidateOptionsMenu after they change that flag.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (currentlyInLine) {
            menu.findItem(R.id.place_in_line_leave).setVisible(true);
        } else {
            menu.findItem(R.id.place_in_line_leave).setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Opens the change-of-plans dialog whose buttons were wired in adjustUserState. In
            // concierge mode the title, message and button text are first replaced with the
            // cancel-table wording.
            case R.id.place_in_line_leave:
                if(isConciergeEnabled) {
                    TextView dialogHeader = (TextView) changeOfPlansDialog.findViewById(R.id.dialog_change_of_plans_tilte);
                    dialogHeader.setText(getResources().getString(R.string.dialog_change_of_plans_title_concierge));
                    changeOfPlansMessage.setText(getResources().getString(R.string.dialog_change_of_plans_message_cancel_table));
                    Button buttonLeaveLine = (Button) changeOfPlansDialog.findViewById(R.id.dialog_change_of_plans_button_leave_line);
                    buttonLeaveLine.setText(getResources().getString(R.string.dialog_change_of_plans_button_label_cancel_line));
                }
                // Replaces the "***" placeholder in the dialog's current text with the restaurant
                // name, or with an empty string when no name is known. After the first replacement
                // the text no longer has a placeholder, unless the concierge branch has just reset
                // it or initLayoutReferences has rebuilt the dialog on a later resume.
                changeOfPlansMessage.setText(changeOfPlansMessage.getText().toString().replace("***",(restaurant != null && restaurant.biz_name != null) ? restaurant.biz_name : ""));
                changeOfPlansDialog.show();


                break;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        // The activity is cast to RootActivity, so this fragment must be hosted by that activity.
        super.onResume();
        ((RootActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.view_title_linus));
        ((RootActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_nav);
        ((RootActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((RootActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
        ((RootActivity) getActivity()).lockFilterAdapter();
        ((RootActivity) getActivity()).getSupportActionBar().show();

        // Lets the fetcher run the load tasks that onPause told it to stop early.
        mImageFetcher.setExitTasksEarly(false);
        // The tweaks are read on each resume, so a changed experiment value takes effect the next
        // time the screen is shown.
        paymentsApptimizeURL = appAndroidExperimentalPaymentURL.get();
        abTestingValue = appAndroidExperimentalGrowthURL.get();
        gViewAdapter = new GViewAdapter(getActivity());
        // View lookups must come first. setupSuggestedRestaurants uses empty_list, close, pass and
        // vote, and adjustUserState wires the dialog buttons found here. A new dialog is also
        // created here on every resume.
        initLayoutReferences();
        setupSuggestedRestaurants();
        // Either starts the first status request or leaves the screen, depending on login state
        // and phone number. The UI panes are filled later, by the response handler.
        adjustUserState();
        NWApplication.FRAGMENTID = FragmentIdList.DEFAULT;

        Button seatedTellFriends        = (Button) seatedView.findViewById(R.id.fragment_linus_tell_friends);
        View.OnClickListener tellFriendsListener = new View.OnClickListener() {
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.action_send_copy));
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, "Tell friends"));

            }
        };
        seatedTellFriends.setOnClickListener(tellFriendsListener);

        TextView inLineSendFeedback     = (TextView) inLineView.findViewById(R.id.fragment_linus_send_feedback);
        TextView seatedSendFeedback     = (TextView) seatedView.findViewById(R.id.fragment_linus_send_feedback);

        View.OnClickListener feedbackListener   = new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FeedbackActivity.class);
                startActivity(intent);
            }
        };
        inLineSendFeedback.setOnClickListener(feedbackListener);
        seatedSendFeedback.setOnClickListener(feedbackListener);

        View seatedRateApp        = seatedView.findViewById(R.id.fragment_linus_rate_app);
        View.OnClickListener rateAppListener   = new View.OnClickListener() {
            public void onClick(View v) {
                SharingHelper.rateApp(getActivity());

            }
        };
        seatedRateApp.setOnClickListener(rateAppListener);


        // Analytics parameters for the screen-shown timed event. Restaurant ids are added only
        // when a restaurant with a positive id is held, and visit data only when queueData has a
        // positive visit id.
        HashMap<String,String> params   = new HashMap<String, String>();
        params.put(getResources().getString(R.string.mixpanel_param_source),getResources().getString(R.string.mixpanel_value_PIL_legacy));
        if(restaurant != null && restaurant.restaurant_id.intValue() > 0) {
            params.put(getResources().getString(R.string.mixpanel_param_biz_id), "" + restaurant.biz_id);
            params.put(getResources().getString(R.string.mixpanel_param_directory_id),""+restaurant.restaurant_id);
        }
        if(queueData != null && queueData.visit_id.intValue() > 0) {
            params.put(getResources().getString(R.string.mixpanel_param_visit_id),""+queueData.visit_id);
            String type, type1;
            // Maps the flags to labels. restaurant_guest_app_enabled equal to 1 gives "guest" and
            // anything else gives "host". is_remote_entry equal to 1 gives "remote" and anything
            // else gives "walk_in".
            if(queueData.restaurant_guest_app_enabled == 1)
                type    = "guest";
            else
                type    = "host";
            if(queueData.is_remote_entry == 1)
                type1    = "remote";
            else
                type1    = "walk_in";

            params.put(getResources().getString(R.string.mixpanel_param_type),type);
            params.put(getResources().getString(R.string.mixpanel_param_party_type),type1);

        }
        FlurryHelper.stopTimedEvent(getActivity(),getResources().getString(R.string.mixpanel_event_pil_screen_shown),params);


    }

    /**
     * Builds the suggestion deck from RestaurantDataStore's suggested set and wires swipe and
     * button voting. Each vote removes or records the front card, at index 0. When the list
     * empties, the vote and pass buttons are hidden and the empty message and close link are
     * shown.
     */
    @SuppressWarnings({ "unchecked"})
    private void setupSuggestedRestaurants()
    {


        flingContainer = (SwipeFlingAdapterView) getView().findViewById(R.id.frame);

        al = new ArrayList<Data>();
        // The empty message and close link start hidden, because this method runs again on each
        // resume. They are shown again only if the deck is empty.
        empty_list.setVisibility(View.GONE);
        close.setVisibility(View.GONE);
         Set<restaurant> restaurants = RestaurantDataStore.getInstance().getSuggestedRestaurants();
        if(restaurants != null && restaurants.size() > 0) {
            for (restaurant restaurant : restaurants) {
                String dist = LocationHelper.getDistanceDisplay(restaurant.distance);
                // The subtitle prefers the neighborhood, then the city, then the distance alone.
                // For example, neighborhood "Midtown" with distance text D gives "Midtown, D".
                // With no neighborhood and city "Austin" it gives "Austin, D", and with neither it
                // gives D.
                al.add(new Data(restaurant.getImage_url(), restaurant.biz_name,(restaurant.neighborhood != null && restaurant.neighborhood.length() > 0 ) ? restaurant.neighborhood + ", " + dist : (restaurant.city != null && restaurant.city.length() > 0) ? restaurant.city  + ", " + dist:dist, restaurant));
            }
        }else{
            // An empty or missing suggestion set goes straight to the empty state, so no buttons
            // are shown for a deck with no cards.
            pass.setVisibility(View.GONE);
            vote.setVisibility(View.GONE);
            empty_list.setVisibility(View.VISIBLE);
            close.setVisibility(View.VISIBLE);
        }
        myAppAdapter = new SuggestRestaurantAnimationAdapter(al, getActivity());
        flingContainer.setAdapter(myAppAdapter);
        flingContainer.setFlingListener(new SwipeFlingAdapterView.onFlingListener(){
            @Override
            public void removeFirstObjectInAdapter()
            {
            }

            // Swiping either way sends the same server vote for the front card. The card is then
            // removed from index 0, and the adapter is notified so the next card comes forward.
            @Override
            public void onLeftCardExit(Object dataObject)
            {
                voteSuggestedRestaurants(al.get(0).getRestaurant());
                al.remove(0);
                myAppAdapter.notifyDataSetChanged();
                if (al.isEmpty()) {
                    pass.setVisibility(View.GONE);
                    vote.setVisibility(View.GONE);
                    empty_list.setVisibility(View.VISIBLE);
                    close.setVisibility(View.VISIBLE);

                }
            }

            @Override
            public void onRightCardExit(Object dataObject)
            {
                voteSuggestedRestaurants(al.get(0).getRestaurant());
                al.remove(0);
                myAppAdapter.notifyDataSetChanged();
                if (al.isEmpty()) {
                    pass.setVisibility(View.GONE);
                    vote.setVisibility(View.GONE);
                    empty_list.setVisibility(View.VISIBLE);
                    close.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAdapterAboutToEmpty(int itemsInAdapter) {

            }

            // The fade is driven by the sign of the drag progress. A value of -0.4 sets the right
            // indicator's alpha to 0.4 and the left one to 0, while +0.4 does the reverse.
            @Override
            public void onScroll(float scrollProgressPercent){
                View view = flingContainer.getSelectedView();
                if (view != null) {
                    view.findViewById(R.id.background).setAlpha(0);
                    view.findViewById(R.id.item_swipe_right_indicator).setAlpha(scrollProgressPercent < 0 ? -scrollProgressPercent : 0);
                    view.findViewById(R.id.item_swipe_left_indicator).setAlpha(scrollProgressPercent > 0 ? scrollProgressPercent : 0);
                    }


            }
        });
        // The button is disabled while the click is handled so that a repeat tap is not processed
        // in the middle. Pass records the front restaurant only in local storage through
        // voteSuggestedRestaurantsLocal, with no server request, and then resets the card stack
        // with argument 1.
        pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pass.setEnabled(false);

                if (!al.isEmpty()) {
                    // Unlike the swipe callbacks, this path does not remove the item from al, so
                    // the list-empty branch below depends on what the card listener does with the
                    // stack.
                    voteSuggestedRestaurantsLocal(al.get(0).getRestaurant());

                    flingContainer.getSelectedView().findViewById(R.id.background).setAlpha(0);
                    myAppAdapter.notifyDataSetChanged();
                    if (al.isEmpty()) {
                        pass.setVisibility(View.GONE);
                        vote.setVisibility(View.GONE);
                        empty_list.setVisibility(View.VISIBLE);
                        close.setVisibility(View.VISIBLE);
                    }else {
                        flingContainer.flingCardListener.resetCardViewOnStack(1);
                    }
                }
                pass.setEnabled(true);
            }
        });

        // The vote button sends the full server vote for the front card and then resets the stack
        // with argument 2. It is disabled during the click in the same way as pass.
        vote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vote.setEnabled(false);

                if (!al.isEmpty()) {
                    voteSuggestedRestaurants(al.get(0).getRestaurant());

                    flingContainer.getSelectedView().findViewById(R.id.background).setAlpha(0);
                    myAppAdapter.notifyDataSetChanged();
                    if (al.isEmpty()) {
                        pass.setVisibility(View.GONE);
                        vote.setVisibility(View.GONE);
                        empty_list.setVisibility(View.VISIBLE);
                        close.setVisibility(View.VISIBLE);
                    }else {
                        flingContainer.flingCardListener.resetCardViewOnStack(2);
                    }
                }
                vote.setEnabled(true);
            }
        });

        // Optionally add an OnItemClickListener
        flingContainer.setOnItemClickListener(new SwipeFlingAdapterView.OnItemClickListener() {
            // A tap on a card only clears its background overlay and redraws the deck. It does not
            // vote.
            @Override
            public void onItemClicked(int itemPosition, Object dataObject) {
                flingContainer.getSelectedView().findViewById(R.id.background).setAlpha(0);
                myAppAdapter.notifyDataSetChanged();

            }
        });

    }

    /**
     * Records the restaurant id, as text, in UserStateDataStore's tweeted-restaurant list. This is
     * the only effect on the pass path.
     */
    public void voteSuggestedRestaurantsLocal(restaurant restaurant)
    {
        UserStateDataStore.getInstance().addTweetedRestaurant(""+restaurant.getRestaurant_id());
    }

    /**
     * Tracks a vote-sent analytics event with source PIL and type suggested. It then records the
     * restaurant locally and posts a SuggestRestaurantRequest with vote_state "1" for its
     * restaurant id.
     */
    public void voteSuggestedRestaurants(restaurant restaurant)
    {
        HashMap<String, String> params = new HashMap<String, String>();
        params = FlurryHelper.addRestaurantParams(getActivity(), restaurant, params);
        params.put(getResources().getString(R.string.mixpanel_param_source),getResources().getString(R.string.mixpanel_value_pil));
        params.put(getResources().getString(R.string.mixpanel_param_type),getResources().getString(R.string.mixpanel_value_suggested));
        FlurryHelper.trackEvent(getActivity(), getResources().getString(R.string.mixpanel_restaurant_vote_sent), params);
        voteSuggestedRestaurantsLocal(restaurant);
        SuggestRestaurantRequest suggestRestaurantRequest = new SuggestRestaurantRequest();
        suggestRestaurantRequest.setRestaurant_id(""+restaurant.restaurant_id);
        suggestRestaurantRequest.setVote_state("1");
        suggestRestaurantRequest.postRequest();
    }
    /**
     * Static helper that works through the static viewHolder and myAppAdapter. It acts on the
     * background of the card holder most recently bound by getView, so getView must have run at
     * least once.
     */
    public static void removeBackground()
    {
        viewHolder.background.setVisibility(View.GONE);
        myAppAdapter.notifyDataSetChanged();
    }

    /**
     * Chooses which experiment popover to show. The payments popover wins when its URL tweak is
     * set and the held restaurant has payments_enabled equal to 1. Otherwise the growth popover is
     * offered when its URL is set and no snooze time stored by the close button is still in the
     * future.
     */
    private void adjustADData() {

        // ab_testing_pop_over and adPopOver are found by the same view id, so this line and the
        // call below both hide the same view before one branch may show it again.
        ab_testing_pop_over.setVisibility(View.GONE);
        adPopOverInVisibility(true);

        if(paymentsApptimizeURL != null && paymentsApptimizeURL.length() > 0 && restaurant != null && restaurant.payments_enabled != null && restaurant.payments_enabled.intValue() == 1) {
            ab_testing_image.setVisibility(View.GONE);
            modifyABTestingPopover(appAndroidExperimentalPaymentsTitle.get(),appAndroidExperimentalPaymentURL.get(),appAndroidExperimentalPaymentsLabel.get(),true);
        }
        else if (abTestingValue != null && abTestingValue.length() > 0) {
            // Show the growth popover unless it was closed within the last week
            if (NWPreferences.getTimeforWeek(getActivity()) > 0L && Calendar.getInstance().getTimeInMillis() < NWPreferences.getTimeforWeek(getActivity()))
            {
            }
            else {
                // Clears an expired snooze, so that the stored time is 0 again and the snooze
                // check above fails until the popover is next closed.
                NWPreferences.setTimeforWeek(getActivity(), 0);
                modifyABTestingPopover(appAndroidExperimentalGrowthTitle.get(),appAndroidExperimentalGrowthURL.get(),appAndroidExperimentalGrowthLabel.get(),false);
            }
        }
    }

    /**
     * Shows the shared popover with the given title and body, and re-registers both click
     * listeners on each call. The payments flag decides which analytics event a tap records. The
     * survey URL and the flag are captured by the listeners.
     */
    private void modifyABTestingPopover(String title, final String surveyURL, String info, final boolean payments)
    {
        ab_testing_pop_over.setVisibility(View.VISIBLE);
        ab_testing_title.setText(title);
        ab_testing_title.setTypeface(null, Typeface.BOLD);
        ab_testing_msg.setText(info);


        // Closing snoozes the popover for one week. For example, a close at noon on one day stores
        // the time for noon seven days later, and adjustADData skips the growth popover until that
        // time has passed.
        ad_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Calendar c = Calendar.getInstance();
                c.add(Calendar.DATE, 7);
                HashMap<String, String> params = new HashMap<String, String>();
                params.put(getResources().getString(R.string.mixpanel_ab_testing_pil_property), "closed");
                FlurryHelper.trackEvent(getActivity(), getResources().getString(R.string.mixpanel_complere_your_profile_pil), params);
                NWPreferences.setTimeforWeek(getActivity(), c.getTimeInMillis());
                ab_testing_pop_over.setVisibility(View.GONE);
            }
        });

        // A tap opens the survey URL with ACTION_VIEW. This hands the URL to whatever app handles
        // it, and Uri.parse throws if the URL is null.
        ab_testing_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                HashMap<String, String> params = new HashMap<String, String>();
                params = FlurryHelper.addRestaurantParams(getActivity(), restaurant, params);
                if (!payments) {
                    params.put(getResources().getString(R.string.mixpanel_param_campaign), getResources().getString(R.string.mixpanel_value_apptimize_promo));
                    FlurryHelper.trackEvent(getActivity(), getResources().getString(R.string.mixpanel_complere_your_profile_pil), params);
                }else {
                    params.put(getResources().getString(R.string.mixpanel_param_campaign), getResources().getString(R.string.mixpanel_value_apptimize_pay));
                    params.put(getResources().getString(R.string.mixpanel_param_opt_in), getResources().getString(R.string.mixpanel_value_no));
                    params.put(getResources().getString(R.string.mixpanel_param_source), getResources().getString(R.string.mixpanel_value_pil));
                    FlurryHelper.trackEvent(getActivity(), getResources().getString(R.string.mixpanel_experiment_tapped), params);

                }
                i.setData(Uri.parse(surveyURL));
                startActivity(i);
            }
        });
    }

    /**
     * Stops the concierge poller and closes the dialog so that it is not left attached after the
     * fragment pauses. It also tells the fetcher to stop pending loads and flush its cache, and
     * onResume undoes the stop.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (thread != null) {
            thread.interrupt();
        }
        if (changeOfPlansDialog != null && changeOfPlansDialog.isShowing()) {
            changeOfPlansDialog.dismiss();

        }

        mImageFetcher.setExitTasksEarly(true);
        mImageFetcher.flushCache();


    }

    /**
     * Requires the user to be logged in with a non-empty phone number before any queue request is
     * made. A null user state also counts as not logged in and leads to the login screen.
     */
    private void adjustUserState() {
        if (UserStateDataStore.getInstance().getUserState() != null
                && UserStateDataStore.getInstance().getUserState() == UserState.LOGGED_IN
                && UserStateDataStore.getInstance().getUserInformation().phone != null
                && !UserStateDataStore.getInstance().getUserInformation().phone.isEmpty()) {
            // The dialog buttons are wired only on this branch. The dialog itself is rebuilt on
            // each resume, so the listeners are attached again each time.
            leaveTheLineButton.setOnClickListener(new LeaveTheLineListener());
            cancel.setOnClickListener(new CallRestaurantListener());
            requestQueueStatus();
        }
        else if(UserStateDataStore.getInstance().getUserState() != UserState.LOGGED_IN) {
            // Not logged in: this opens the login intro with the "fromGIL" extra and finishes the
            // hosting activity, so no queue request is made.
            Intent intent = new Intent(getActivity(), LoginIntroActivity.class);
            intent.putExtra("fromGIL",true);
            startActivity(intent);
            getActivity().finish();
        }
        else if (UserStateDataStore.getInstance().getUserInformation().phone == null ||
                (UserStateDataStore.getInstance().getUserInformation().phone != null && UserStateDataStore.getInstance().getUserInformation().phone.length() <= 0)) {
            // Logged in but with no phone number: this shows the account-registered dialog and
            // makes no queue request.
            DialogHelper.showAccountAlreadyRegisteredDialog(getActivity());

        }

    }

    /**
     * Releases the fetcher's image cache. This pairs with addImageCache in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mImageFetcher.closeCache();

    }

    /**
     * Fills the in-line pane from one status entry. Concierge mode hides the parties-ahead
     * graphics and shows a pending or confirmed request block. Normal mode shows the line graphic,
     * the check-in notice, the estimated wait and the party gallery. Both modes set the "party of"
     * text and the profile picture.
     */
    private void processUIUpdate(queue_status queuePosition) {
        setActivePane(inLineView);
        if(isConciergeEnabled) {
            partiesAheadLayout.setVisibility(View.GONE);
            placeInLineGraphic.setVisibility(View.GONE);
            checkWithHost.setVisibility(View.GONE);
            // Status codes from 10 up to but not including 30 show the pending block, and codes
            // from 30 up to but not including 40 show the confirmed block. Any other code leaves
            // both blocks as they were.
            if(queuePosition.concierge_status_code >= 10 && queuePosition.concierge_status_code < 30) {
                conciergeRequest.setVisibility(View.VISIBLE);
                ImageView myAnimation = (ImageView) (getView().findViewById(R.id.ic_request_status));
                AnimationDrawable myAnimationDrawable = (AnimationDrawable) myAnimation.getDrawable();
                // The drawable is stopped first because calling start on a running
                // AnimationDrawable does not restart it. This restarts the pending animation from
                // its first frame on each update.
                if(myAnimationDrawable.isRunning()) {
                    myAnimationDrawable.stop();
                }
                myAnimationDrawable.start();
                confirmRequest.setVisibility(View.GONE);
            }
            else if(queuePosition.concierge_status_code >= 30 && queuePosition.concierge_status_code < 40) {
                conciergeRequest.setVisibility(View.GONE);
                confirmRequest.setVisibility(View.VISIBLE);
            }
            textPartyMembers.setVisibility(View.GONE);
        }
        else {
            partiesAheadLayout.setVisibility(View.VISIBLE);
            placeInLineGraphic.setVisibility(View.VISIBLE);
            checkWithHost.setVisibility(View.VISIBLE);
            conciergeRequest.setVisibility(View.GONE);
            confirmRequest.setVisibility(View.GONE);
            // A positive arrival_time shows the checked-in text and icon. A null or zero value
            // shows the check-in notice.
            if(queuePosition.arrival_time != null && queuePosition.arrival_time > 0) {
                checkedIn.setText(getResources().getString(R.string.fragment_linus_checked_in));
                icRequest.setImageDrawable(getResources().getDrawable(R.drawable.ic_checkedin));
            }
            else {
                checkedIn.setText(getResources().getString(R.string.fragment_linus_check_in_notice));
                icRequest.setImageDrawable(getResources().getDrawable(R.drawable.ic_checkin));
            }
        }

        if(!isConciergeEnabled) {
            Integer numPartiesAhead = queuePosition.getParties_ahead();

            // Called even when the count is null. setLinusSpot handles null, and String.valueOf
            // then shows the text "null" in placeInLine.
            setLinusSpot(numPartiesAhead);
            String partiesAhead = String.valueOf(numPartiesAhead);
            placeInLine.setText(partiesAhead);

            // Only a count of exactly 1 switches the label to the singular prefix. For any other
            // count the label keeps the text it already had.
            if (numPartiesAhead != null && numPartiesAhead == 1)
                placeInLineText.setText(getResources().getString(R.string.fragment_linus_label_party_ahead_prefix));

            // A wait of 0 minutes shows the ready-soon message and hides the estimated-wait
            // caption. For example, 12 minutes shows "12 " followed by the minutes string. The
            // Integer is unboxed here, so a null result would throw.
            Integer estimatedWait       = NWTimeHelper.getTimeInMinutes(queuePosition.getEstimated_wait_remaining());
            View estWaitTimeText        = (View) getActivity().findViewById(R.id.fragment_linus_line_estimated_wait_text);
            if (estimatedWait.intValue() == 0) {
                setStatusMessage(getResources().getString(R.string.fragment_linus_label_table_ready_soon));
                estWaitTimeText.setVisibility(View.GONE);
            } else {
                setStatusMessage(estimatedWait.toString() + " " + getResources().getString(R.string.minutes));
                estWaitTimeText.setVisibility(View.VISIBLE);
            }

        }



        String partyOfString = getResources().getString(R.string.party_of) ;
        if(isConciergeEnabled) {


            // The confirmed time is preferred over the requested time and is parsed as 24-hour
            // "H:mm". It is then formatted as "h:mm a", so "19:05" becomes "7:05" followed by the
            // locale's PM marker. If parsing fails, dateObj stays null when it is passed to
            // format.
            SimpleDateFormat sdf = new SimpleDateFormat("H:mm");
            Date dateObj = null;
            try
            {
                    dateObj = sdf.parse((queuePosition.time_confirmed != null && queuePosition.time_confirmed.length() > 0) ? queuePosition.time_confirmed : queuePosition.getTime_requested());
            }
            catch (ParseException e) {
                e.printStackTrace();
            }
            // The confirmed party size is preferred over the requested size, and a missing or
            // empty confirmed value falls back to the requested one.
            partyOfString += " " + ((queuePosition.party_size_confirmed != null && queuePosition.party_size_confirmed.length() > 0) ? queuePosition.party_size_confirmed : queuePosition.party_size_requested) + ", " + new SimpleDateFormat("h:mm a").format(dateObj);


        }
        else {
            // Stores the party size so that refreshContacts and onActivityResult can size the
            // gallery and the analytics value from it.
            UserStateDataStore.getInstance().setPartySize(queuePosition.party_size);
            partyOfString += " " + queuePosition.party_size;
        }
        partyOf.setText(partyOfString);
        // Reads the stored profile image bytes from the local database. A missing or empty array
        // falls back to the placeholder image.
        DatabaseHandler db = new DatabaseHandler(getActivity());
        byte[] profile_image = db.Get_image();

        if (profile_image != null && profile_image.length > 0) {
            profileImageView.setImageBitmap(DBBitmapHelper.getImage(profile_image));
        } else {
            profileImageView.setImageResource(R.drawable.placeholder_user);
        }


        // On Android M and later without READ_CONTACTS permission, the permission flow runs
        // instead. Otherwise the restaurant is handed to ContactDataStore and the picker opens
        // with request code 0, and the result is handled in onActivityResult.
        textPartyMembers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (DeviceDetails.isMArshMallow() && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED ) {
                    requestContactsPermission();
                }else {
                    ContactDataStore.getInstance().setRestaurant(restaurant);
                    HashMap<String, String> params = new HashMap<String, String>();
                    params = FlurryHelper.addRestaurantParams(getActivity(), restaurant, params);
                    params.put(getActivity().getResources().getString(R.string.mixpanel_param_source), getActivity().getResources().getString(R.string.mixpanel_value_pil));
                    FlurryHelper.trackEvent(getActivity(), getActivity().getResources().getString(R.string.mixpanel_event_include_guests_tapped), params);

                    Intent in = new Intent(getActivity(), SelectContactsActivity.class);
                    startActivityForResult(in, 0);

                }
            }
        });


        // The companion gallery is built only for normal lines, because concierge mode hides
        // textPartyMembers above.
        if(!isConciergeEnabled) {
            refreshContacts();
        }


        // Recomputes the menu so that the leave item matches currentlyInLine.
        getActivity().supportInvalidateOptionsMenu();
    }

    /**
     * Acts only when the system says a rationale should be shown, in which case it opens the
     * intermediate location screen. In every other case it does nothing.
     */
    private void requestLocationPermission()
    {

        if(ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)) {

            Intent in = new Intent(getActivity(), SelectLocationIntermediateActivity.class);
            startActivity(in);
        }

    }

    /**
     * Returns true when the system permission prompt was requested, with code REQUEST_CONTACTS.
     * Returns false when a rationale is due and the intermediate contacts screen was opened
     * instead.
     */
    private boolean requestContactsPermission()
    {
       boolean show = true;

        if(!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_CONTACTS)) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CONTACTS);
        }else {
            Intent in = new Intent(getActivity(), SelectContactsIntermediateActivity.class);
            startActivity(in);
            show = false;
        }

        return show;


    }


    /**
     * Rebuilds the companion gallery with one slot per party member besides the user, which is
     * party_size - 1 slots. Chosen contacts fill the first slots, then placeholders follow. When
     * the contacts already fill or exceed the slots, a single "more" view is appended.
     */
    public void refreshContacts()
    {

        int party_size = UserStateDataStore.getInstance().getPartySize();
        contacts = (ArrayList<Contact>) NWPreferences.getStoreSelectedContacts(getActivity());

        if (gallary != null) {
            gallary.removeAllViews();
        }

        // With no chosen contacts, a party of 4 gets 3 placeholders and a party of 1 gets none.
        // The invite text stays visible only while the fragment is attached.
        if(contacts == null || contacts.isEmpty() || contacts.size() <= 0 || gallary == null ) {
            if(party_size > 1) {
                for (int i = 0; i < party_size -1; i++) {
                    View view = gViewAdapter.getViewPlaceHolder(getActivity(), false);
                    gallary.addView(view);
                }
            }
            if(isAdded())
                textPartyMembers.setVisibility(View.VISIBLE);
        }
        else {
            textPartyMembers.setVisibility(View.GONE);
            // With contacts, the invite text is hidden and each contact gets a view, in the order
            // stored in preferences.
            for (int i = 0; i < contacts.size(); i++) {
                View view = gViewAdapter.getView(contacts.get(i), false ,false);
                gallary.addView(view);
            }
            // The remaining slots get placeholders, and only the first of them is flagged. For
            // example, a party of 5 with 2 contacts adds placeholders for i = 2 and 3, with i = 2
            // flagged.
            if(contacts.size() < party_size -1) {
                for (int i = contacts.size(); i < party_size -1; i++) {
                    View view = gViewAdapter.getViewPlaceHolder(getActivity(), i == contacts.size());
                    gallary.addView(view);
                }
            }
            else {
                // When contacts are equal to or more than party_size - 1, such as a party of 3
                // with 2 contacts, a single "more" view is added instead of placeholders.
                View view = gViewAdapter.getViewTextMore(getActivity());
                gallary.addView(view);
            }

        }




    }

    /**
     * Runs for any request code or result code, including a cancelled picker. It rebuilds the
     * gallery and tracks guests-added with the larger of the stored party size and the contact
     * count. For example, a party of 2 with 3 contacts reports "3".
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        refreshContacts();
        HashMap<String, String> params = new HashMap<String, String>();
        params = FlurryHelper.addRestaurantParams(getActivity(), restaurant, params);
        params.put(getActivity().getResources().getString(R.string.mixpanel_param_source), getActivity().getResources().getString(R.string.mixpanel_value_pil));
        contacts = (ArrayList<Contact>) NWPreferences.getStoreSelectedContacts(getActivity());
        int party_size = UserStateDataStore.getInstance().getPartySize();
        int contactCount = (contacts != null) ? contacts.size() : 0;
        params.put(getActivity().getResources().getString(R.string.mixpanel_param_party_size), ""+ ((party_size > contactCount) ? party_size : contactCount));
        FlurryHelper.trackEvent(getActivity(), getActivity().getResources().getString(R.string.mixpanel_event_guests_added), params);

    }

    /**
     * Handles the reply to QueueStatusRequest. SUCCESS leads to displayQueueStatus. NOT_AUTHORIZED
     * shows the account dialog only when no phone number is stored. Any other status stops the
     * concierge poller. isRunning is cleared at the end, whichever branch runs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(QueueStatusResponse response) {
        // The request is posted as a sticky event, so the sticky copy is removed to keep it from
        // being delivered again when a subscriber registers later.
        EventBus.getDefault().removeStickyEvent(response);
        // Ends the pull-to-refresh spinner for any outcome, including a gesture that started this
        // request.
        pullToRefresh.setRefreshing(false);
        if (response.getResponse().getStatus() != null) {
            switch (response.getResponse().getStatus()) {

                case SUCCESS:
                    displayQueueStatus(response);
                    break;

                case NOT_AUTHORIZED:
                    if (UserStateDataStore.getInstance().getUserInformation().phone != null && UserStateDataStore.getInstance().getUserInformation().phone.length() > 0)
                    {

                    }
                    else
                        DialogHelper.showAccountAlreadyRegisteredDialog(getActivity());
                    break;

                default:
                    if (thread != null) {
                        thread.interrupt();

                    }
                    break;

            }        }
        else if(UserStateDataStore.getInstance().getUserState() == UserState.LOGGED_IN && !isConciergeEnabled){
            // A null status for a logged-in, non-concierge user is shown as not in line, with the
            // popover visible instead of the suggestion layout.
            adPopOverInVisibility(false);
            setActivePane(notInLineView);
        }
        // Clearing the guard here is what allows the next requestQueueStatus call to post.
        isRunning = false;

    }

    /**
     * On a successful leave, a toast is shown and the status is re-requested, so the pane switches
     * to not-in-line from the server's answer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LeaveQueueResponse response) {
        EventBus.getDefault().removeStickyEvent(response);
        if (response.getResponse().getStatus() != null) {
            switch (response.getResponse().getStatus()) {

                case SUCCESS:

                    DialogHelper.showToast(getActivity(), getString(R.string.message_left_line));
                    requestQueueStatus();
                    break;

            }
        }
    }

    /**
     * Required by FlingCardListener.ActionDownInterface and left with an empty body here.
     */
    @Override
    public void onActionDownPerform() {

    }

    /**
     * Listener for the dialog's leave button. Normal lines post a sticky LeaveQueueRequest, and
     * concierge lines stop polling and post a CancelConciergeRequest. In both cases the chosen
     * companions are cleared and the screen is marked as not in line before any server reply
     * arrives.
     */
    private class LeaveTheLineListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            HashMap<String, String> params = new HashMap<String, String>();
            if(restaurant != null) {
                params.put(getResources().getString(R.string.mixpanel_param_directory_id),""+restaurant.restaurant_id);
                params.put(getResources().getString(R.string.mixpanel_param_biz_id),""+restaurant.biz_id);
            }
            // The biz id is set only when a restaurant is held, so the request may be posted
            // without one.
            if(!isConciergeEnabled) {
                FlurryHelper.trackEvent(getActivity(), getResources().getString(R.string.mixpanel_event_line_left), params);
                LeaveQueueRequest leaveQueueRequest = new LeaveQueueRequest();
                if(restaurant != null)
                    leaveQueueRequest.setBiz_id(String.valueOf(restaurant.getBiz_id()));
                leaveQueueRequest.postStickyRequest();
            }
            else {
                // Reports the confirmed party size, or "0" when it is unknown.
                params.put(getResources().getString(R.string.mixpanel_param_party_size), ((queueData != null && queueData.party_size_confirmed != null) ? ""+queueData.party_size_confirmed : "0"));
                FlurryHelper.trackEvent(getActivity(), getResources().getString(R.string.mixpanel_concierge_requested_canceled), params);
                CancelConciergeRequest cancelConciergeRequest = new CancelConciergeRequest();
                // Polling is stopped before the cancel is posted, so no further status polls are
                // made while the cancel is pending.
                if(thread != null) {
                    thread.interrupt();
                }
                if(restaurant != null) {
                    cancelConciergeRequest.setRestaurant_id("" + restaurant.getRestaurant_id());
                    cancelConciergeRequest.setPhone(UserStateDataStore.getInstance().getUserInformation().phone);
                }
                cancelConciergeRequest.postRequest();
            }
            // Drops the stored companions and flags ContactDataStore for a contacts refresh, so a
            // later line starts with an empty gallery.
            ContactDataStore.getInstance().clearData();
            NWPreferences.setStoreSelectedContacts(getActivity(), null);
            ContactDataStore.getInstance().setRefreshContacts(true);
            changeOfPlansDialog.dismiss();
            currentlyInLine = false;
            getActivity().supportInvalidateOptionsMenu();


        }
    }

    /**
     * Bound to the dialog's call-restaurant button, but it only dismisses the dialog.
     */
    private class CallRestaurantListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            changeOfPlansDialog.dismiss();
        }

    }

    /**
     * Shared by resume, pull-to-refresh, the poller and the leave and cancel handlers. While a
     * request is outstanding, further calls are dropped rather than queued.
     */
    private void requestQueueStatus() {
        if(!isRunning ) {
            isRunning = true;
            QueueStatusRequest queueStatusRequest = new QueueStatusRequest();
            queueStatusRequest.postStickyRequest();
        }
    }

    /**
     * On a successful concierge cancel, a toast is shown and the status is re-requested so the
     * panes update.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CancelConciergeResponse response) {
        EventBus.getDefault().removeStickyEvent(response);
        if (response.getResponse().getStatus() != null) {
            switch (response.getResponse().getStatus()) {

                case SUCCESS:

                    DialogHelper.showToast(getActivity(), getString(R.string.message_left_line_concierge));
                    requestQueueStatus();
                    break;

            }
        }
    }

    /**
     * Stores the first restaurant of the reply. A plain details fetch fills the name, image and
     * neighborhood in both the in-line and seated panes. A fetch made with checkPaymentsEnabled
     * opens the pay screen instead, but only when payments are enabled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RestaurantDetailsResponse response) {
        EventBus.getDefault().removeStickyEvent(response);
        if (response.getResponse().getStatus() != null) {
            switch (response.getResponse().getStatus()) {

                case SUCCESS:
                    List<restaurant> responses = response.getResponse().getData();
                    // An empty list leaves the held restaurant and all views unchanged.
                    if (!responses.isEmpty()) {

                        restaurant = responses.get(0);
                        if (!response.checkPaymentsEnabled) {
                            TextView seatedRestaurantName =  (TextView) seatedView.findViewById(R.id.fragment_linus_in_line_textview_restaurant_name);
                            TextView seatedRestaurantNeightBorhood = (TextView) seatedView.findViewById(R.id.fragment_linus_in_line_textview_neighborhood_distance);
                            TextView inLineRestaurantNeightBorhood = (TextView) inLineView.findViewById(R.id.fragment_linus_in_line_textview_neighborhood_distance);
                            AsynchronousImageView img = (AsynchronousImageView) inLineView.findViewById(R.id.fragment_linus_in_line_restaurant_image);
                            AsynchronousImageView img1 = (AsynchronousImageView) seatedView.findViewById(R.id.fragment_linus_in_line_restaurant_image);
                            gViewAdapter.setRestaurant(restaurant);
                            inLineRestaurantName.setText(restaurant.getBiz_name());
                            seatedRestaurantName.setText(restaurant.getBiz_name());
                            // A valid image URL is loaded into both panes. Otherwise the
                            // placeholder depends on listing_source, and only the in-line image
                            // receives it.
                            if (restaurant.image_url != null && URLUtil.isValidUrl(restaurant.image_url)) {
                                mImageFetcher.loadImage(restaurant.image_url, img);
                                mImageFetcher.loadImage(restaurant.image_url, img1);
                            }
                            else if (restaurant.listing_source.equals(ListingSource.HOST.getValue())) {
                                img.setImageResource(R.drawable.img_placeholder_host_only);
                            } else if (restaurant.listing_source.equals(ListingSource.EXTERNAL.getValue()) || restaurant.listing_source.equals(ListingSource.DIRECTORY.getValue())) {
                                // Picks one of four placeholders. Math.random() * 4 lies in [0,
                                // 4), so after the cast and + 1 the suffix is 1, 2, 3 or 4. For
                                // example, 2.7 becomes 2 and then 3.
                                String resouceId = "img_placeholder_non_nowait_" + ((int) (Math.random() * 4) + 1);
                                int id = getId(resouceId, R.drawable.class);

                                img.setImageResource(id);

                            }

                            if(restaurant.neighborhood != null && restaurant.neighborhood.length() > 0) {
                                String text = restaurant.neighborhood;
                                inLineRestaurantNeightBorhood.setText(text);
                                seatedRestaurantNeightBorhood.setText(text);
                            }
                            else {
                                inLineRestaurantNeightBorhood.setText("");
                                seatedRestaurantNeightBorhood.setText("");
                            }
                            View inLineInfoContainer = (View) inLineView.findViewById(R.id.fragment_linus_in_line_info_container);
                            View seatedInfoContainer = (View) seatedView.findViewById(R.id.fragment_linus_seated_info_container);

                            View.OnClickListener onClick = new View.OnClickListener() {
                                public void onClick(View v) {
                                    HashMap<String, String> params = new HashMap<String, String>();
                                    params = FlurryHelper.addRestaurantParams(getActivity(), restaurant, params);

                                    Set<restaurant> totalRes = RestaurantDataStore.getInstance().getRestaurants();
                                    params.put(getResources().getString(R.string.mixpanel_param_source), getResources().getString(R.string.mixpanel_value_nearby));
                                    params.put(getResources().getString(R.string.mixpanel_param_nearby_index), "");
                                    params.put(getResources().getString(R.string.mixpanel_param_nearby_size), "" + ((totalRes != null) ? totalRes.size() : 0) + "");
                                    FlurryHelper.trackEvent(getActivity(), getResources().getString(R.string.mixpanel_event_restaurant_details_tapped), params);
                                    Intent launchDetailsIntent = new Intent(getActivity(), RestaurantDetailsActivity.class);
                                    // Passes the restaurant under the "Data field name" extra key.
                                    // The activity, not this fragment, starts the details screen
                                    // with request code 3, so the result is delivered to the
                                    // activity.
                                    launchDetailsIntent.putExtra("Data field name", restaurant);
                                    getActivity().startActivityForResult(launchDetailsIntent, 3);
                                }
                            };

                            inLineInfoContainer.setOnClickListener(onClick);
                            seatedInfoContainer.setOnClickListener(onClick);
                            // Re-runs the popover choice now that a restaurant is held, because
                            // the payments popover needs restaurant.payments_enabled.
                            adjustADData();
                        }else {
                            // queueData.visit_id is unboxed here, so this branch relies on a prior
                            // status response having set queueData.
                            if(restaurant != null && response.checkPaymentsEnabled && restaurant.payments_enabled != null && restaurant.payments_enabled.intValue() == 1) {
                                Intent in = new Intent(getActivity(), PayWebviewActivity.class);
                                in.putExtra("visit_id",queueData.visit_id.intValue());
                                in.putExtra("bid",restaurant.biz_id);
                                startActivity(in);
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Looks up a resource id by field name through reflection on the given R class. Because the
     * field is static, the object passed to getInt is ignored. An unknown name is rethrown as a
     * RuntimeException that names the resource and the class.
     */
    public static int getId(String resourceName, Class<?> c) {
        try {
            Field idField = c.getDeclaredField(resourceName);
            return idField.getInt(idField);
        } catch (Exception e) {
            throw new RuntimeException("No resource ID found for: "
                    + resourceName + " / " + c, e);
        }
    }
    /**
     * Applies a successful status reply. It does nothing unless the status is not REQUEST_DENIED
     * and the user is logged in. The first list entry decides whether the user is in line and
     * whether the line is a concierge line.
     */
    private void displayQueueStatus(QueueStatusResponse response) {

        if((response.getResponse().getStatus() != ServerResponseCode.REQUEST_DENIED) && UserStateDataStore.getInstance().getUserState() == UserState.LOGGED_IN)
        {
            List<queue_status> statusList = response.getResponse().getData();

            boolean inLine =false;

            // The user counts as in line only when the first entry exists and its in_line value
            // equals 1. A queue_type of "concierge", in any letter case, also turns on concierge
            // mode.
            if((!statusList.isEmpty() && statusList.get(0) != null  && statusList.get(0).in_line != null) && statusList.get(0).in_line == 1) {
                if(statusList.get(0).queue_type != null && statusList.get(0).queue_type.length() > 0 && statusList.get(0).queue_type.equalsIgnoreCase("concierge")) {
                    isConciergeEnabled = true;
                }
                inLine = true;
            }
            // queueData is refreshed even when the user is not in line, so the seated and visit
            // checks below see the latest entry.
            if((!statusList.isEmpty() && statusList.get(0) != null)) {
                queueData = statusList.get(0);
                ContactDataStore.getInstance().setQueue_status(queueData);
            }
            if(!inLine) {

                adPopOverInVisibility(true);
                setActivePane(notInLineView);
                currentlyInLine = false;
                getActivity().supportInvalidateOptionsMenu();
                // The timestamp is reset on the first response and then only when more than 30
                // seconds have passed. For example, a stamp taken 40 seconds ago is replaced,
                // while one taken 20 seconds ago is kept.
                if(!refresh) {
                    if (timeinmillsec == 0) {
                       timeinmillsec = Calendar.getInstance().getTimeInMillis();
                    }
                    else if (Calendar.getInstance().getTimeInMillis() - timeinmillsec > 30 * 1000) {
                       timeinmillsec = Calendar.getInstance().getTimeInMillis();
                    }
                    // Once a party has been seated, and no payments exit has been stored for this
                    // visit, restaurant details are fetched once with checkPaymentsEnabled. That
                    // response then opens the pay screen instead of filling in the views. The
                    // fetch is skipped for the response that follows a pull-to-refresh, and it is
                    // skipped when a restaurant with a positive id is already held.
                    if(queueData != null && queueData.is_seated != null && queueData.is_seated == 1 && !NWPreferences.getPaymentsLeaveWithVisitId(getActivity(),queueData.visit_id) && (restaurant == null || restaurant.restaurant_id == null || restaurant.restaurant_id <= 0)) {
                        RestaurantDetailsRequest restaurantDetailsRequest = new RestaurantDetailsRequest();
                        if(isConciergeEnabled) {
                            restaurantDetailsRequest.setRestaurant_id(queueData.restaurant_id);
                        }
                        else
                            restaurantDetailsRequest.setBiz_id(String.valueOf(queueData.getBiz_id()));
                        restaurantDetailsRequest.checkPaymentsEnabled = true;
                        restaurantDetailsRequest.postRequest();
                    }
                }
                refresh = false;

                // A non-empty concierge_end_reason shows the cancelled dialog once, guarded by the
                // static dialogShown flag. The dialog receives the trimmed restaurant phone
                // number, or an empty string when none is held.
                if(statusList != null && statusList.size() > 0 && statusList.get(0) != null && statusList.get(0).concierge_end_reason != null ) {

                    String statusMsg = statusList.get(0).concierge_end_reason;
                    if(statusMsg !=null && statusMsg.length() > 0  && !dialogShown) {
                        dialogShown = true;
                        DialogHelper.showConciergeRequestCancelledDialog(getActivity(),restaurant != null && restaurant.phone != null && restaurant.phone.length() > 0 ? restaurant.phone.trim() : "");
                    }
                }
            }
            else {
                // Concierge lines keep the poller running. A terminated thread cannot be
                // restarted, so a new one replaces it, and only a thread still in the NEW state is
                // started, which avoids calling start twice on a running thread.
                if(isConciergeEnabled) {
                    adPopOverInVisibility(true);
                    if(thread.getState().name().equalsIgnoreCase("TERMINATED")) {
                        thread = new RefreshQueueStatusThread();
                    }
                    if(thread.getState().name().equalsIgnoreCase("New")) {
                        thread.start();
                    }
                }
                else {
                    // Normal lines are not polled, and they rely on pull-to-refresh and resume
                    // instead.
                    if(thread != null) {
                        thread.interrupt();

                    }
                }
                // Details are fetched only while no restaurant with a positive id is held. This
                // fetch leaves checkPaymentsEnabled unset, so the reply fills the pane views.
                if(restaurant == null || restaurant.restaurant_id == null || restaurant.restaurant_id <= 0) {
                    RestaurantDetailsRequest restaurantDetailsRequest = new RestaurantDetailsRequest();
                    if(isConciergeEnabled) {
                        restaurantDetailsRequest.setRestaurant_id(queueData.restaurant_id);
                    }
                    else
                        restaurantDetailsRequest.setBiz_id(String.valueOf(queueData.getBiz_id()));
                    restaurantDetailsRequest.postRequest();
                }

                setActivePane(inLineView);
                currentlyInLine = true;
                if(!refresh) {

                    if (timeinmillsec == 0) {
                        timeinmillsec = Calendar.getInstance().getTimeInMillis();
                    } else if (Calendar.getInstance().getTimeInMillis() - timeinmillsec > 30 * 1000) {
                        timeinmillsec = Calendar.getInstance().getTimeInMillis();
                    }
                }
                refresh = false;
                getActivity().invalidateOptionsMenu();
                // Must run after setActivePane and after queueData is assigned, because it reads
                // the concierge flag and the status entry. adjustADData then decides the popover.
                processUIUpdate(queueData);
                adjustADData();
            }
        }
    }

    /**
     * Swaps the bottom area between the experiment popover and the suggestion launcher. When the
     * popover is hidden, the suggestion layout is shown only if the account status map has no
     * "true" key. Otherwise it is left as it was.
     */
    private void adPopOverInVisibility(boolean inVisible)
    {
        if(inVisible) {
            Map<String, Integer> map = UserStateDataStore.getInstance().findAccountDataStatus();
            RestaurantDataStore.getInstance();
            if (!map.containsKey("true"))
                sugees_restaurant_pil_layout.setVisibility(View.VISIBLE);
            adPopOver.setVisibility(View.GONE);
            marginCreator.setVisibility(View.GONE);
        }
        else {
            sugees_restaurant_pil_layout.setVisibility(View.GONE);
            adPopOver.setVisibility(View.VISIBLE);
            marginCreator.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Hides all four panes and then shows the given one, so exactly one pane is visible
     * afterwards.
     */
    private void setActivePane(View activePane) {
        loadingLinusView.setVisibility(View.GONE);
        notInLineView.setVisibility(View.GONE);
        inLineView.setVisibility(View.GONE);
        seatedView.setVisibility(View.GONE);

        activePane.setVisibility(View.VISIBLE);
    }

    private void setStatusMessage(String statusMessage) {
        this.statusMessage.setText(statusMessage);
    }

    /**
     * Creates a new change-of-plans dialog and looks up every view the other methods use. Those
     * methods dereference these fields without null checks, so this must run before them, and the
     * fragment's view must already exist.
     */
    private void initLayoutReferences() {
        changeOfPlansDialog = new Dialog(getActivity(), R.style.Dialog);
        changeOfPlansDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        changeOfPlansDialog.setContentView(R.layout.dialog_change_of_plans);
        // Copies the window's attributes and widens them so the dialog spans the full screen width
        // at its content height.
        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        final Window window = changeOfPlansDialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        placeInLine = (TextView) getView().findViewById(R.id.fragment_linus_textview_parties_ahead);
        placeInLineText = (TextView) getView().findViewById(R.id.fragment_linus_textview_parties_ahead_text);
        changeOfPlansMessage = (TextView) changeOfPlansDialog.findViewById(R.id.dialog_change_of_plans_message);
        leaveTheLineButton = (Button) changeOfPlansDialog.findViewById(R.id.dialog_change_of_plans_button_leave_line);
        cancel = (TextView) changeOfPlansDialog.findViewById(R.id.dialog_change_of_plans_button_call_restaurant);
        loadingLinusView = (RelativeLayout) getView().findViewById(R.id.fragment_linus_view_loading);
        notInLineView = (LinearLayout) getView().findViewById(R.id.fragment_linus_view_not_in_line);
        TextView findARestaurant = (TextView) (notInLineView.findViewById(R.id.find_a_res));
        // Replaces this fragment with the restaurant list and then refreshes the host's drawer.
        findARestaurant.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                RootActivity parent = (RootActivity) getActivity();
                parent.switchToFragment(new RestaurantListFragment(),false);
                ((RootActivity) getActivity()).updateDrawer();
            }
        });
        inLineRestaurantName = (TextView) getView().findViewById(R.id.fragment_linus_in_line_textview_restaurant_name);
        inLineView = (LinearLayout) getView().findViewById(R.id.fragment_linus_view_in_line);
        seatedView = (LinearLayout) getView().findViewById(R.id.fragment_linus_overlay_seated);

        statusMessage = (TextView) getView().findViewById(R.id.fragment_linus_line_status_message);
        linusSpots[0] = ((ImageView) getView().findViewById(R.id.linus_spot_0));
        linusSpots[1] = ((ImageView) getView().findViewById(R.id.linus_spot_1));
        linusSpots[2] = ((ImageView) getView().findViewById(R.id.linus_spot_2));
        linusSpots[3] = ((ImageView) getView().findViewById(R.id.linus_spot_3));
        linusSpots[4] = ((ImageView) getView().findViewById(R.id.linus_spot_4));
        linusSpots[5] = ((ImageView) getView().findViewById(R.id.linus_spot_5));
        linusSpots[6] = ((ImageView) getView().findViewById(R.id.linus_spot_6));
        linusSpots[7] = ((ImageView) getView().findViewById(R.id.linus_spot_7));
        linusSpots[8] = ((ImageView) getView().findViewById(R.id.linus_spot_8));
        linusSpots[9] = ((ImageView) getView().findViewById(R.id.linus_spot_9));
        linusSpots[10] = ((ImageView) getView().findViewById(R.id.linus_spot_10));
        linusSpots[11] = ((ImageView) getView().findViewById(R.id.linus_spot_11));
        partyOf = (RobotoTextView) getView().findViewById(R.id.party_of);
        profileImageView = (CircleImageView) getView().findViewById(R.id.activity_ct_profile_image);
        textPartyMembers = (TextView) getView().findViewById(R.id.fragment_linus_text_party_members_ct);
        gallary = (LinearLayout) getView().findViewById(R.id.gallaryId);
        adPopOver = (FrameLayout)getView().findViewById(R.id.ad_pop_over);
        marginCreator = (LinearLayout) getView().findViewById(R.id.marginCreator);
        ad_close = (ImageView) getView().findViewById(R.id.linus_restaurant_x);
        ab_testing_layout = (RelativeLayout) getView().findViewById(R.id.ad_profile_msg_layout);
        ab_testing_image = (ImageView) getView().findViewById(R.id.ad_image);

        TextView ad_profile_msg_header = (TextView)getView().findViewById(R.id.ad_profile_header);

        //Set the header and body for AppTimize
        ad_profile_msg_header.setTypeface(null, Typeface.BOLD);
        ab_testing_msg = (TextView)getView().findViewById(R.id.ad_profile_msg);
        // Uses the same view id as ad_profile_msg_header above, so both refer to the bold header
        // view.
        ab_testing_title = (TextView)getView().findViewById(R.id.ad_profile_header);
        ab_testing_pop_over = (FrameLayout)getView().findViewById(R.id.ad_pop_over);
        partiesAheadLayout = (LinearLayout)getView().findViewById(R.id.parties_ahead_layout);
        placeInLineGraphic = (RelativeLayout)getView().findViewById(R.id.fragment_linus_view_place_in_line_graphic);
        checkWithHost = (LinearLayout)getView().findViewById(R.id.check_with_host);
        checkedIn = (TextView)getView().findViewById(R.id.checked_in);
        icRequest = (ImageView)getView().findViewById(R.id.ic_request_image);
        conciergeRequest = (LinearLayout)getView().findViewById(R.id.request_pending);
        confirmRequest = (LinearLayout)getView().findViewById(R.id.request_confirmed);

        // A pull marks the next status reply as a refresh and posts a request. The spinner stops
        // in the status handler.
        pullToRefresh = (SwipeRefreshLayout) getView().findViewById(R.id.pullToRefresh);
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh = true;
                requestQueueStatus();
            }
        });

        shadowView = (FrameLayout) getView().findViewById(R.id.shadow_view);
        sugees_restaurant_pil_layout = (FrameLayout) getView().findViewById(R.id.suggest_restaurant_pil_layout);

        LinearLayout suggest_button = (LinearLayout) getView().findViewById(R.id.suggest_button);
        close = (TextView) getView().findViewById(R.id.close_suggestion);


        // Toggles the suggestion panel. Pull-to-refresh is disabled so the gesture does not
        // compete with the panel. The shadow fades out when the panel is currently visible and
        // fades in otherwise, and ExpandAnimation receives the arrow and refresh layout.
        suggest_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pullToRefresh.setEnabled(false);
                pullToRefresh.setRefreshing(false);
                // suggest_restaurant_layout is assigned further down in this method. That works
                // because the listener reads the field at click time, after initialization has
                // finished.
                if(suggest_restaurant_layout.getVisibility() == View.VISIBLE) {
                    fadeOutAnimation(shadowView);
                    shadowView.setVisibility(View.INVISIBLE);
                }else {

                    fadeinAnimation(shadowView);
                    shadowView.setVisibility(View.VISIBLE);
                }

                ExpandAnimation ani = new ExpandAnimation(suggest_restaurant_layout, 500);
                ani.voteArrow = voteArrow;
                ani.pullToRefresh = pullToRefresh;
                suggest_restaurant_layout.startAnimation(ani);

            }

        });

        // The close link runs the same toggle as the suggest button, so it collapses the open
        // panel.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pullToRefresh.setEnabled(false);
                pullToRefresh.setRefreshing(false);
                if(suggest_restaurant_layout.getVisibility() == View.VISIBLE) {
                    fadeOutAnimation(shadowView);
                    shadowView.setVisibility(View.INVISIBLE);
                }else {

                    fadeinAnimation(shadowView);
                    shadowView.setVisibility(View.VISIBLE);
                }

                ExpandAnimation ani = new ExpandAnimation(suggest_restaurant_layout, 500);
                ani.voteArrow = voteArrow;
                ani.pullToRefresh = pullToRefresh;
                suggest_restaurant_layout.startAnimation(ani);

            }

        });

        suggest_restaurant_layout = (RelativeLayout) getView().findViewById(R.id.suggest_restaurant_layout);
        // An empty click listener makes the panel clickable, so taps on it are consumed instead of
        // reaching the views behind it.
        suggest_restaurant_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        voteArrow = (ImageView) getView().findViewById(R.id.vote_arrow);
        empty_list = (TextView)  getView().findViewById(R.id.empty_list);
        pass = (ImageView)  getView().findViewById(R.id.pass);
        vote = (ImageView)  getView().findViewById(R.id.vote);

    }

    /**
     * Fades the view's alpha from 0 to 1 over one second, slowing toward the end. The caller sets
     * the final visibility.
     */
    private  void fadeinAnimation(FrameLayout layout)
    {
        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(1000);
        layout.startAnimation(fadeIn);
    }

    private  void fadeOutAnimation(FrameLayout layout)
    {
        Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setDuration(1000);
        layout.startAnimation(fadeOut);
    }

    /**
     * Slides in from one full parent width to the left, over 500 ms.
     */
    private Animation inFromLeftAnimation() {
        Animation inFromLeft = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_PARENT,  -1.0f, TranslateAnimation.RELATIVE_TO_PARENT,  0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT,  0.0f, TranslateAnimation.RELATIVE_TO_PARENT,   0.0f
        );
        inFromLeft.setDuration(500);
        inFromLeft.setInterpolator(new AccelerateInterpolator());
        return inFromLeft;
    }

    private Animation inFromRightAnimation()
    {
        Animation inFromRight = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_PARENT,  1.0f, TranslateAnimation.RELATIVE_TO_PARENT,  0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT,  0.0f, TranslateAnimation.RELATIVE_TO_PARENT,   0.0f
        );
        inFromRight.setDuration(500);
        inFromRight.setInterpolator(new AccelerateInterpolator());
        return inFromRight;
    }

    /**
     * Slides out by one full parent width to the left, over 200 ms.
     */
    private Animation outToLeftAnimation()
    {
        Animation outtoLeft = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_PARENT,  0.0f, TranslateAnimation.RELATIVE_TO_PARENT,  -1.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT,   0.0f
        );
        outtoLeft.setDuration(200);
        outtoLeft.setInterpolator(new AccelerateInterpolator());
        return outtoLeft;
    }




    /**
     * Colours the twelve line slots from the number of parties ahead. For a count from 0 to 11,
     * the slots before the user are gray, the user's own slot is light blue, and later slots are
     * light gray. Counts above 11 turn all slots gray and mark slot 8.
     */
    private void setLinusSpot(Integer partiesAhead) {
        // A null count marks slot 0 as the user and returns without touching layout parameters.
        if (partiesAhead == null) {
            for (int i = 1; i < 12; i++) {
                linusSpots[i].setImageResource(R.drawable.ic_pil_lt_gray);
            }
            linusSpots[0].setImageResource(R.drawable.ic_pil_lt_blue);
            return;
        }
        // A count of 0 marks slot 0 here and then also falls through to the loop below, which
        // draws the same result with layout parameters applied.
        if (partiesAhead.equals(0)) {
            for (int i = 1; i < 12; i++) {
                linusSpots[i].setImageResource(R.drawable.ic_pil_lt_gray);
            }
            linusSpots[0].setImageResource(R.drawable.ic_pil_lt_blue);
        }

        // More than 11 parties ahead cannot be drawn one per slot, so slot 8 stands for the user
        // among gray slots. Existing layout parameters are left in place.
        if (partiesAhead > 11) {
            for (int i = 0; i < 12; i++) {
                linusSpots[i].setImageResource(R.drawable.ic_pil_gray);

            }
            linusSpots[8].setImageResource(R.drawable.ic_pil_lt_blue);
        } else {
            for (int i = 0; i < 12; i++) {
                RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

				/* LayoutParams for the parent relative layout that holds each Linus spot */
                LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams(
                        (int) getResources().getDimension(R.dimen.linus_image_width),
                        (int) getResources().getDimension(R.dimen.linus_image_height));


                // With 3 parties ahead, slots 0 to 2 are gray and aligned to the bottom, slot 3 is
                // light blue and aligned to the bottom, and slots 4 to 11 are light gray and
                // centred.
                if (partiesAhead > i) {
                    linusSpots[i].setImageResource(R.drawable.ic_pil_gray);
                    imageParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    imageParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                } else if (i == partiesAhead) {
                    imageParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    imageParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                    linusSpots[i].setImageResource(R.drawable.ic_pil_lt_blue);
                } else {
                    linusSpots[i].setImageResource(R.drawable.ic_pil_lt_gray);
                    imageParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                }


                // Each slot's parent container is resized to the linus_image dimensions on every
                // update, so the sizes stay the same whichever rule the image receives.
                RelativeLayout parent = (RelativeLayout) linusSpots[i].getParent();
                parent.setLayoutParams(parentParams);
                linusSpots[i].setLayoutParams(imageParams);
            }
        }
    }

    /**
     * Holds the views of one suggestion card. background is static, so all holders share a single
     * field that points to the most recently inflated card's overlay.
     */
    public static class ViewHolder {
        public static FrameLayout background;
        public TextView DataText;
        public LinearLayout restaurant_details;
        public ImageView cardImage;
        public TextView neighborhood;
    }

    /**
     * Adapter for the suggestion deck. It reads from the list it was given, which is the
     * fragment's al field, so swipes and votes that change al appear after notifyDataSetChanged.
     */
    public class SuggestRestaurantAnimationAdapter extends BaseAdapter {

        public final List<Data> parkingList;
        public final Context context;

        private SuggestRestaurantAnimationAdapter(List<Data> apps, Context context) {
            this.parkingList = apps;
            this.context = context;
        }

        @Override
        public int getCount() {
            return parkingList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the Data item, and getItemId returns the
            // same value.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses a recycled row through its tag, and otherwise inflates a new row and tags it. In
         * both cases the static viewHolder is left pointing to the holder just bound, which is
         * what removeBackground relies on.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View rowView = convertView;
            if (rowView == null)
            {
                LayoutInflater inflater = getActivity().getLayoutInflater();
                rowView = inflater.inflate(R.layout.item, parent, false);
                // configure view holder
                viewHolder = new ViewHolder();
                viewHolder.DataText = (TextView) rowView.findViewById(R.id.name);
                // Assigning through the instance still writes the static field, so this overwrites
                // the overlay reference shared by every holder.
                viewHolder.background = (FrameLayout) rowView.findViewById(R.id.background);
                viewHolder.cardImage = (ImageView) rowView.findViewById(R.id.suggestion_image);
                viewHolder.neighborhood = (TextView) rowView.findViewById(R.id.neighborhood);
                viewHolder.restaurant_details = (LinearLayout) rowView.findViewById(R.id.restaurant_details);
                rowView.setTag(viewHolder);
            }
            else
            {
                viewHolder = (ViewHolder) convertView.getTag();
            }


            viewHolder.DataText.setText("" + parkingList.get(position).getDescription());
            viewHolder.neighborhood.setText( parkingList.get(position).getNeighborhood());
            // Glide loads the card image into the holder, showing the promoted placeholder until
            // the load completes.
            Glide.with(getActivity()).load(parkingList.get(position).getImagePath())
                    .apply(new RequestOptions().placeholder(R.drawable.img_placeholder_promoted))
                    .into(viewHolder.cardImage);
            return rowView;
        }
    }
    /**
     * Builds the same analytics parameters as onResume and ends the screen-shown timed event when
     * the fragment stops.
     */
    @Override
    public void onStop() {


        super.onStop();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(getResources().getString(R.string.mixpanel_param_source),getResources().getString(R.string.mixpanel_value_PIL_legacy));
        if(restaurant != null && restaurant.restaurant_id.intValue() > 0) {
            params.put(getResources().getString(R.string.mixpanel_param_biz_id), "" + restaurant.biz_id);
            params.put(getResources().getString(R.string.mixpanel_param_directory_id),""+restaurant.restaurant_id);
        }
        if(queueData != null && queueData.visit_id.intValue() > 0) {
            params.put(getResources().getString(R.string.mixpanel_param_visit_id),""+queueData.visit_id);
            String type, type1;
            if(queueData.restaurant_guest_app_enabled == 1)
                type    = "guest";
            else
                type    = "host";
            if(queueData.is_remote_entry == 1)
                type1    = "remote";
            else
                type1    = "walk_in";

            params.put(getResources().getString(R.string.mixpanel_param_type),type);
            params.put(getResources().getString(R.string.mixpanel_param_party_type),type1);

        }

        FlurryHelper.stopTimedEvent(getActivity(),getResources().getString(R.string.mixpanel_event_pil_screen_shown),params);

    }

}
