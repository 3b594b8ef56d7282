/*
 * Shows the screen where the user picks a party size, enters a name and notes, and then either
 * joins a restaurant's remote waitlist or, when the restaurant's concierge flag is "1", requests a
 * table at a chosen time. onCreate resolves the restaurant from the intent or the shared
 * user-state store and builds the party-size and time selectors. onResume binds the views and
 * applies the selected size through setWaitTime, which shows either the quoted wait or a
 * large-party error. The click listener validates the form, gathers a location and posts a sticky
 * join or concierge request. The matching reply arrives on the main thread through the event-bus
 * subscribers, which clear the sticky event, route to RootActivity or show an error, and re-enable
 * the button.
 */
package com.lanridex.consumer.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneNumberUtils;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanridex.consumer.R;
import com.lanridex.consumer.application.NWApplication;
import com.lanridex.consumer.database.DatabaseHandler;
import com.lanridex.consumer.datastore.ContactDataStore;
import com.lanridex.consumer.datastore.UserStateDataStore;
import com.lanridex.consumer.fragments.LinusFragment;
import com.lanridex.consumer.helpers.DialogHelper;
import com.lanridex.consumer.helpers.FlurryHelper;
import com.lanridex.consumer.helpers.GPSTracker;
import com.lanridex.consumer.helpers.LocationHelper;
import com.lanridex.consumer.helpers.NWTimeHelper;
import com.lanridex.consumer.helpers.NotificationHelper;
import com.lanridex.consumer.helpers.RestaurantHoursHelper;
import com.lanridex.consumer.models.Response;
import com.lanridex.consumer.models.UserInformation;
import com.lanridex.consumer.models.concierge;
import com.lanridex.consumer.models.queue_status;
import com.lanridex.consumer.models.restaurant;
import com.lanridex.consumer.requestmodels.account.ConciergeRequest;
import com.lanridex.consumer.requestmodels.account.ConciergeResponse;
import com.lanridex.consumer.requestmodels.account.GetAccountDataRequest;
import com.lanridex.consumer.requestmodels.account.GetAccountDataResponse;
import com.lanridex.consumer.requestmodels.account.JoinQueueRequest;
import com.lanridex.consumer.requestmodels.account.JoinQueueResponse;
import com.lanridex.consumer.requestmodels.account.UpdateAccountDataRequest;
import com.lanridex.consumer.requestmodels.account.UpdateAccountDataResponse;
import com.lanridex.consumer.util.DeviceDetails;
import com.lanridex.consumer.util.FragmentIdList;
import com.lanridex.consumer.util.ImageCache;
import com.lanridex.consumer.util.ImageFetcher;
import com.lanridex.consumer.util.ImageWorker;
import com.lanridex.consumer.util.ListingSource;
import com.lanridex.consumer.util.NWPreferences;
import com.lanridex.consumer.util.YelpModalBannerHelper;
import com.lanridex.consumer.views.AsynchronousImageView;
import com.lanridex.consumer.views.CircleImageView;
import com.lanridex.consumer.views.FlowLayout;
import com.lanridex.consumer.views.SelectorView;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity for submitting info of the person to be entered in line
 */
public class JoinQueueActivity extends DataActivity implements ImageWorker.OnImageLoadedListener, SelectorView.OnOptionSelectedListener {

    /**
     * Bundle key under which onSaveInstanceState stores selectedSizeString and
     * onRestoreInstanceState reads it back.
     */
    private static final String PARTY_SIZE_KEY = "party_size";
    /**
     * Numeric size that setWaitTime parses from the selector label; it is sent as the party size
     * and logged in analytics. It starts at 1 and becomes 0 when onResume applies "0" because no
     * size is selected.
     */
    private int partySize = 1;
    /**
     * Largest size offered as a plain button. onCreate caps it at 6, and any size above it shows
     * the large-party error instead of a wait time.
     */
    private int maxPartySize = 6;

    private EditText nameField, notesField;
    private Button getInLineButton;
    private TextView restaurantName, seatingTimeLabel, dismissDialogButton;
    private CircleImageView profileImageView;
    private FlowLayout partyPeople;
    private Button textPartyMembers;
    private SelectorView selector;
    /**
     * setWaitTime toggles these two blocks between the normal form and the large-party error
     * panel.
     */
    private View waitTimeContainer, getInLineContainer;
    /**
     * Last selector label passed to setWaitTime, for example "3" or "7+". It is saved across
     * recreation and compared with the selector in onResume.
     */
    private String selectedSizeString;
    private DatabaseHandler dbHandler;
    private UserInformation userInfo;

    /**
     * True only when the restaurant's concierge_enabled is "1" in any case. It switches the screen
     * from joining the line to requesting a table at a time.
     */
    private boolean isConciergeEnabled;
    /**
     * Set in onCreate when concierge mode is on but no times can be offered. It hides the request
     * button in onResume and makes setWaitTime skip every view update.
     */
    private boolean timeRequestedError;
    /**
     * Requested time, converted to 24-hour "HH:mm" by the time selector listener; a concierge
     * request cannot be sent until it is set.
     */
    private String timeSelected;
    private static final String NW_GRAPH_LINK_BASE_URL = "http://queueapp.example/restaurant/";
    private static final String IMAGE_CACHE_DIR = "images";

    private Dialog joinedQueueDialog;
    private boolean keepDialog;

    /**
     * Location source created in onCreate. Each lifecycle callback and onActivityResult is
     * forwarded to it, and the click listener reads its coordinates.
     */
    private LocationHelper helper;

    /**
     * Loads the restaurant header image through the cache set up in onCreate; onPause flushes it
     * and onDestroy closes it.
     */
    protected ImageFetcher mImageFetcher;
    /**
     * Restaurant being joined. Most methods dereference it, so onCreate must resolve it from the
     * intent or the user-state store.
     */
    private restaurant restaurant;

    public JoinQueueActivity() {
        dbHandler = new DatabaseHandler(JoinQueueActivity.this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The system-bar flag is added before super.onCreate, and only on API 21 and later, where
        // the flag exists.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_queue);
        // helper.onCreate is called right after construction so the helper follows this activity's
        // lifecycle; onStart, onResume, onPause and onStop forward to it in turn.
        helper = new LocationHelper(this);
        helper.onCreate();

        // The in-memory part of the image cache may use a quarter of the available memory. The
        // fetcher targets a 450 by 250 image, shows a loading placeholder and does not fade images
        // in.
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, IMAGE_CACHE_DIR);
        cacheParams.setMemCacheSizePercent(.25f);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mImageFetcher = new ImageFetcher(this, 450, 250);
        mImageFetcher.addImageCache(getSupportFragmentManager(), cacheParams);
        mImageFetcher.setLoadingImage(R.drawable.img_restaurant_loading);
        mImageFetcher.setImageFadeIn(false);

        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        setupTintManager();
        getSupportActionBar().hide();
        Intent intent = getIntent();
        // A restaurant passed in the intent extra replaces the one kept in the shared store. When
        // the extra is absent, the stored restaurant is used instead.
        restaurant = intent.getParcelableExtra("Data field name");
        if (restaurant != null) {
            UserStateDataStore.getInstance().setJoinQueueCurrentRestaurant(restaurant);
        } else {
            restaurant = UserStateDataStore
                    .getInstance()
                    .getJoinQueueCurrentRestaurant();
        }

        if (restaurant != null) {
            // Only the string "1", in any case, enables concierge mode; null or any other value
            // leaves it off.
            if (restaurant.concierge_enabled != null && restaurant.concierge_enabled.equalsIgnoreCase("1")) {
                isConciergeEnabled = true;
            } else {
                isConciergeEnabled = false;
            }
        }

        waitTimeContainer = findViewById(R.id.activity_join_queue_wait_time_container);
        selector = (SelectorView) findViewById(R.id.activity_join_queue_selector_party_size);
        selector.setDefaultBackground(R.drawable.selector_round_blue);
        selector.setOnOptionSelectedListener(this);

        List<String> buttonList = new ArrayList<>();


        if (restaurant != null) {
            // Clamps the remote party limit: a value above 6, or exactly 0, becomes 6. So 10 gives
            // 6, 0 gives 6 and 4 stays 4.
            maxPartySize = restaurant.max_remote_party_size > 6 ? 6 : (restaurant.max_remote_party_size != 0 ? restaurant.max_remote_party_size : 6);
        }

        // Builds one label per size plus a final overflow label, so a limit of 4 yields "1", "2",
        // "3", "4", "5+". setWaitTime strips the "+" again.
        for (int i = 1; i <= maxPartySize + 1; i++) {
            if (i != maxPartySize + 1) {
                buttonList.add(i + "");
            } else {
                buttonList.add(i + "+");
            }
        }

        ImageButton actionBack = (ImageButton) findViewById(R.id.action_back);
        LinearLayout timeRequestedLayout  = (LinearLayout)findViewById(R.id.time_requested);
        TextView time_requested_error = (TextView)findViewById(R.id.activity_time_requested_error_message);
        // In concierge mode the time selector is filled with the restaurant's concierge times;
        // otherwise the whole time row is hidden.
        if (isConciergeEnabled) {
            SelectorView timeRequested = (SelectorView) findViewById(R.id.activity_join_queue_selector_time_requested);


            timeRequested.setDefaultBackground(R.drawable.selector_round_blue);
            timeRequested.setOnOptionSelectedListener(new SelectorView.OnOptionSelectedListener() {
                @Override
                public void onOptionSelected(String option) {
                    // Converts the chosen 12-hour label to the 24-hour form sent to the server, so
                    // "7:30 PM" becomes "19:30". A null or empty option is stored unchanged, and
                    // the click listener treats that as no time chosen.
                    SimpleDateFormat TWENTY_FOUR_TF = new SimpleDateFormat("h:mm a");
                    Date dateObj = null;
                    if (option != null && option.length() > 0) {

                        try {
                            dateObj = TWENTY_FOUR_TF.parse(option);
                        } catch (ParseException e) {
                            e.printStackTrace();

                        }

                        option = new SimpleDateFormat("HH:mm").format(dateObj);
                    }
                    timeSelected = option;
                }
            });


            ArrayList<String> timeList = RestaurantHoursHelper.getConciergeTimeList(restaurant);


            // With no available times, the error text is shown and timeRequestedError is set;
            // onResume uses that flag to hide the request button.
            if (timeList != null && timeList.size() > 0) {
                timeRequested.addButton(true, timeList.toArray(new String[timeList.size()]));
                time_requested_error.setVisibility(View.GONE);
            } else {
                timeRequestedError = true;
                time_requested_error.setVisibility(View.VISIBLE);

            }

        }
        else {
            timeRequestedLayout.setVisibility(View.GONE);
        }

        // Back finishes this screen and hides the soft keyboard for the focused view. It then
        // opens the details screen for the same restaurant with request code 3, whose result
        // reaches onActivityResult.
        actionBack.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                finish();


                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        View view = getCurrentFocus();
                        if (view != null) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                    }

                });
                Intent launchDetailsIntent = new Intent(JoinQueueActivity.this, RestaurantDetailsActivity.class);
                launchDetailsIntent.putExtra("Data field name", restaurant);
                startActivityForResult(launchDetailsIntent, 3);
            }
        });

        // The party-size buttons are added after the listener is set, so a tapped size calls
        // onOptionSelected and from there setWaitTime.
        selector.addButton(false, buttonList.toArray(new String[buttonList.size()]));

        final AsynchronousImageView restaurantImage = (AsynchronousImageView) findViewById(R.id.activity_join_queue_restaurant_image);
        // Picks the header image: the restaurant's URL when present, a host-only placeholder for
        // host listings, or one of four numbered placeholders for external and directory listings.
        if (restaurant.image_url != null && restaurant.image_url.length() > 0) {
            mImageFetcher.loadImage(restaurant.image_url, restaurantImage, this);
        } else if(restaurant.listing_source.equals(ListingSource.HOST.getValue())) {
            restaurantImage.setImageResource(R.drawable.img_placeholder_host_only);
        } else if(restaurant.listing_source.equals(ListingSource.EXTERNAL.getValue()) || restaurant.listing_source.equals(ListingSource.DIRECTORY.getValue())){
            // Math.random()*4 lies in [0, 4), so the cast gives 0 to 3 and the suffix 1 to 4, for
            // example "img_placeholder_non_nowait_3". getId then turns that name into a drawable
            // ID.
            String resouceId = "img_placeholder_non_nowait_" + ((int)(Math.random() * 4.0) + 1);

            int id = getId(resouceId, R.drawable.class);

            restaurantImage.setImageResource(id);
        }

        getInLineContainer = findViewById(R.id.activity_join_queue_layout_get_in_line);

    }

    /**
     * The keyboard is hidden after the base back handling in case a field still holds focus.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        View v = getCurrentFocus();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Looks up a field of a generated resource class by name through reflection. For a static
     * field, the object passed to getInt is ignored, so passing the Field itself works. Any lookup
     * or access failure is rethrown as an unchecked exception naming the resource and the class.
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

    @Override
    protected void onStart() {
        super.onStart();
        helper.onStart();
    }

    /**
     * Starts a timed analytics event with the restaurant params, the party size and the first
     * wait-time entry; onStop ends the same event with matching keys.
     */
    @Override
	public void onResume() {
		super.onResume();
        helper.onResume();

        HashMap<String, String> paramsMap = new HashMap<>();
        FlurryHelper.addRestaurantParams(this, restaurant, paramsMap);
        paramsMap.put(getResources().getString(R.string.mixpanel_param_party_size), ""+partySize);
        paramsMap.put(getResources().getString(R.string.mixpanel_param_wait_time), restaurant.getWait_times().get(0));
        FlurryHelper.startTimedEvent(this, getResources().getString(R.string.mixpanel_event_gil_screen_shown), paramsMap);

        mImageFetcher.setExitTasksEarly(false);
        // The helper re-checks location settings on every resume until the user has agreed to
        // location services.
        if(!NWPreferences.isagreedLocationServices(this)){
            helper.checkLocationSettings();
        }
        // bind layout references

        initLayoutReferences();

		// display views based on data
        String selectorSelection = selector.getActiveSelection();
        // This re-applies a size saved by onSaveInstanceState when the selector has lost it or
        // holds a different value. Otherwise the size the selector holds is applied again.
        if(selectorSelection == null || (selectedSizeString != null && !selectorSelection.equals(selectedSizeString))){
            // setWaitTime relies on the views bound by initLayoutReferences just above. A saved
            // size is handed back to the selector. With no selection and nothing saved, "0" is
            // applied: partySize becomes 0 and the first wait-time entry is shown until a size is
            // picked.
            if(selectedSizeString != null){
                selector.select(selectedSizeString);
            } else {
                setWaitTime("0");
            }
        } else {
            // The selector's current label is applied again, so the wait time and error panel
            // match it after returning to the screen.
            setWaitTime(selectorSelection);
        }

        userInfo = UserStateDataStore.getInstance().getUserInformation();
        // A user without a display name must type one, and the field stays editable. Otherwise the
        // field is hidden but filled, so the click listener still reads the stored name.
        if(UserStateDataStore.getInstance().getDisplayName(userInfo).equals("")) {
            nameField.setEnabled(true);
        }else {
            nameField.setVisibility(View.GONE);
            nameField.setEnabled(false);
            nameField.setText(UserStateDataStore.getInstance().getDisplayName(userInfo));
        }

        // Concierge mode relabels the button as a table request and hides the wait-time block. It
        // also hides the button entirely when no times could be offered.
        if (isConciergeEnabled) {
            getInLineButton.setText(getResources().getString(R.string.request_table));
            if (timeRequestedError) {
                getInLineButton.setVisibility(View.GONE);
            }
            waitTimeContainer.setVisibility(View.GONE);
            getInLineButton.setBackgroundResource(R.drawable.rounded_corners_blue_button);
        }
		// A new listener is attached on each resume, replacing the previous one.
		getInLineButton.setOnClickListener(new GetInLineClickListener());
		restaurantName.setText(restaurant.getBiz_name());

        TextView neighborhood = (TextView)findViewById(R.id.activity_join_queue_textview_neighborhood_distance);
        // Shows "neighborhood, distance", otherwise "city, distance", otherwise the distance
        // alone.
        if(restaurant.neighborhood != null && restaurant.neighborhood.length() > 0) {
            neighborhood.setText(restaurant.neighborhood + ", " + LocationHelper.getDistanceDisplay(restaurant.distance));
        }else if(restaurant.city != null && restaurant.city.length() > 0){
            neighborhood.setText(restaurant.city + ", " + LocationHelper.getDistanceDisplay(restaurant.distance));
        }else{
            neighborhood.setText(LocationHelper.getDistanceDisplay(restaurant.distance));
        }

        if(keepDialog || joinedQueueDialog != null) {
            joinedQueueDialog.show();
            keepDialog = keepDialog ? false :  true;
        }

        new YelpModalBannerHelper().setBanner(findViewById(R.id.yelp_banner), this);

    }

    @Override
    public void onPause() {
        super.onPause();
        // A showing dialog is dismissed on pause; onResume may show it again.
        if(joinedQueueDialog != null && joinedQueueDialog.isShowing()){
            joinedQueueDialog.dismiss();
        }
        // Image work is told to stop early and the cache is flushed while paused; onResume clears
        // the early-exit flag. Location updates from both the helper and the GPS tracker are
        // stopped here.
        mImageFetcher.setExitTasksEarly(true);
        mImageFetcher.flushCache();
        helper.onPause();
        GPSTracker.getInstance(this).stopUsingGPS();
	}

    @Override
    protected void onStop() {
        super.onStop();
        helper.onStop();

        // Ends the timed event started in onResume, sending the biz and directory IDs, the current
        // party size and the first wait-time entry.
        HashMap<String, String> paramsMap = new HashMap<>();

        paramsMap.put(getResources().getString(R.string.mixpanel_param_biz_id), ""+restaurant.biz_id);
        paramsMap.put(getResources().getString(R.string.mixpanel_param_directory_id), ""+restaurant.restaurant_id);
        paramsMap.put(getResources().getString(R.string.mixpanel_param_party_size), ""+partySize);
        paramsMap.put(getResources().getString(R.string.mixpanel_param_wait_time), restaurant.getWait_times().get(0));
        FlurryHelper.stopTimedEvent(this, getResources().getString(R.string.mixpanel_event_gil_screen_shown), paramsMap);
    }

    @Override
    public void onNewIntent(Intent intent){
        super.onNewIntent(intent);
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only once the helper exists, which onCreate guarantees.
        if(helper != null){
            helper.onActivityResult(requestCode, resultCode, data, null);
        }
	}

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Saves only the selected size label, which is null when no size has been chosen.
        savedInstanceState.putString(PARTY_SIZE_KEY, selectedSizeString);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The restored label is not applied here; onResume compares it with the selector and
        // reselects it when they differ.
        selectedSizeString = savedInstanceState.getString(PARTY_SIZE_KEY);
        if(selectedSizeString == null){

        }else{

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            switch (item.getItemId()) {
                // Home finishes this screen and brings RootActivity to the front of the task,
                // reusing an instance that is already there. Any exception is logged, and the base
                // handler still runs.
                case android.R.id.home:
                    finish();
                    Intent in = new Intent(this, RootActivity.class);
                    in.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(in);
                    break;
            }
        }catch(Exception ex) {
            ex.printStackTrace();
        }
        return super.onOptionsItemSelected(item);
    }
	// search and bind elements to class references
	private void initLayoutReferences() {
		// Runs on each onResume and must precede setWaitTime and the click listener, both of which
		// read these views.
		nameField = (EditText) findViewById(R.id.activity_join_queue_edittext_name);
		notesField = (EditText) findViewById(R.id.activity_join_queue_edittext_notes);
		getInLineButton = (Button) findViewById(R.id.activity_join_queue_button_get_in_line);
		restaurantName = (TextView) findViewById(R.id.activity_join_queue_textview_restaurant_name);
		seatingTimeLabel = (TextView) findViewById(R.id.activity_join_queue_textview_wait_time);
	}

    // party size chosen in the selector
    @Override
    public void onOptionSelected(String partySizeString) {
        // Every tapped size label goes through setWaitTime, which updates partySize, the wait time
        // and the error panel.
        setWaitTime(partySizeString);
    }

	/**
	 * Validates the form, then sends either a join request or a concierge request. The button
	 * stays disabled until a response handler re-enables it.
	 */
	private class GetInLineClickListener implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {

			// if user has no name, notify them; o/w, create request
			String name = nameField.getText().toString();
			String party_size = Integer.toString(partySize);
			String notes = notesField.getText().toString();
            // The notes are stored in the shared user state before validation, so they are kept
            // even when no request is sent.
            UserStateDataStore.getInstance().setNotes(notes);
			// An empty name blocks the request with a message worded for line mode or table mode.
			if (name.equals("")) {

                    if (!isConciergeEnabled) {
                        DialogHelper.showToast(JoinQueueActivity.this, getString(R.string.error_must_have_name));
                    }  else {
                        DialogHelper.showToast(JoinQueueActivity.this, getString(R.string.error_must_have_name_concierge));
                    }

			} else {
                // Builds the missing-field message. A size of 0 in concierge mode with no time
                // gives "Please select the party size and time to request a table."; a missing
                // time alone gives "Please select the time to request a table."
                String msg = "Please select the ";
                boolean noPartySize, noTimeSelected;
                noPartySize = noTimeSelected = false;
                if (partySize <= 0) {
                    noPartySize = true;
                    msg = msg.concat("party size");
                }

                if(isConciergeEnabled && (timeSelected == null || timeSelected.length() <= 0)) {
                    noTimeSelected = true;
                    if(noPartySize){
                        msg = msg.concat(" and time");
                    }else{
                        msg = msg.concat(" time");
                    }
                }

				if (noPartySize || noTimeSelected) {
					if(isConciergeEnabled) {
                        msg = msg.concat(" to request a table.");
                    }
                    else {

                        msg = msg.concat(" to get in line.");
                    }
                    DialogHelper.showToast(JoinQueueActivity.this,msg);
				} else {
                    // Disabled before any request goes out so a second tap cannot send it again;
                    // each response handler sets it enabled again.
                    getInLineButton.setEnabled(false);

                    String longitude = "";
                    String latitude = "";

                    // The location path is chosen by device name. The default path waits one
                    // second on this thread when the helper has no fix, then sends an empty string
                    // for any coordinate still null.
                    if(!DeviceDetails.getDeviceName().contains("Amazon")) {
                        if (helper.getLongitude() == null || helper.getLatitude() == null) {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {

                            }
                        }
                        longitude = helper.getLongitude() != null ? String.valueOf(helper.getLongitude()) : "";
                        latitude = helper.getLatitude() != null ? String.valueOf(helper.getLatitude()) : "";
                    } else {
                        // The other path asks the GPS tracker for a fix and treats a zero
                        // coordinate as missing. It waits one second once, then sends whatever
                        // values it has, zero included.
                        GPSTracker helper = GPSTracker.getInstance(JoinQueueActivity.this);
                        helper.getLocation();

                        if (helper.getLongitude() == 0 || helper.getLatitude() == 0) {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {

                            }
                        }
                        longitude = String.valueOf(helper.getLongitude());
                        latitude = String.valueOf(helper.getLatitude());
                    }

					// A user with no display name gets the typed name saved as first name, with an
					// empty last name. This is posted alongside the join request, not after it
					// completes; the UpdateAccountDataResponse handler then reloads account data
					// on success.
					if (UserStateDataStore.getInstance().getDisplayName(userInfo).equals("")) {
						// create account update request
						UpdateAccountDataRequest request = new UpdateAccountDataRequest();
						request.setF_name(name);
						request.setL_name("");
						request.postRequest();
					}

                    // Line mode logs the tap, then posts a sticky join request with the party
                    // size, phone, notes and coordinates; the JoinQueueResponse subscriber handles
                    // the reply.
                    if (!isConciergeEnabled) {
                        HashMap<String, String> paramsMap = new HashMap<String, String>();

                        paramsMap.put(getResources().getString(R.string.mixpanel_param_biz_id), ""+restaurant.biz_id);
                        paramsMap.put(getResources().getString(R.string.mixpanel_param_directory_id), ""+restaurant.restaurant_id);
                        paramsMap.put(getResources().getString(R.string.mixpanel_param_source), getResources().getString(R.string.mixpanel_value_gil_page));
                        paramsMap.put(getResources().getString(R.string.mixpanel_param_wait_time), restaurant.getWait_times().get(0));
                        FlurryHelper.trackEvent(JoinQueueActivity.this, getResources().getString(R.string.mixpanel_gil_button_tapped), paramsMap);


                        JoinQueueRequest request = new JoinQueueRequest();
                        request.setBiz_id(String.valueOf(restaurant.biz_id));
                        request.setName(name);
                        request.setParty_size(party_size);
                        request.setPhone(userInfo.phone);
                        request.setNotes(notes);
                        request.setLat(latitude);
                        request.setLon(longitude);


                        request.postStickyRequest();
                    } else {


                        HashMap<String, String> paramsMap = new HashMap<String, String>();

                        paramsMap.put(getResources().getString(R.string.mixpanel_param_biz_id), restaurant.biz_id != null ? ""+restaurant.biz_id : "");
                        paramsMap.put(getResources().getString(R.string.mixpanel_param_directory_id), ""+restaurant.restaurant_id);
                        paramsMap.put(getResources().getString(R.string.mixpanel_param_source), getResources().getString(R.string.mixpanel_value_gil_page));
                        paramsMap.put(getResources().getString(R.string.mixpanel_param_estimated_wait_time), ""+restaurant.getWait_times().get(0));
                        paramsMap.put(getResources().getString(R.string.mixpanel_param_party_size), party_size);
                        FlurryHelper.trackEvent(JoinQueueActivity.this, getResources().getString(R.string.mixpanel_concierge_requested_a_table_button_clicked_on_GIL), paramsMap);


                        // Table mode sends the "HH:mm" time and the restaurant phone with
                        // separators removed, so "(555) 123-4567" becomes "5551234567". No
                        // coordinates are sent here, and LinusFragment's static dialogShown flag
                        // is cleared after posting.
                        ConciergeRequest request = new ConciergeRequest();
                        request.setConsumer_name(name);
                        request.setParty_size_requested(party_size);
                        request.setRestaurant_id(String.valueOf(restaurant.restaurant_id));
                        request.setSpecial_request(notes);
                        request.setTime_requested(timeSelected);
                        request.setRestaurant_phone(PhoneNumberUtils.stripSeparators(restaurant.phone));
                        request.setRestaurant_name(restaurant.biz_name);
                        request.setConsumer_phone(userInfo.phone);

                        request.postStickyRequest();
                        LinusFragment.dialogShown = false;
                    }
				}
			}
		}
	}


    /**
     * Applies a size label. It stores the label, parses the number, then shows either the
     * large-party error panel or the form with its wait time. When timeRequestedError is set, only
     * the label is stored and the error title hidden.
     */
    private void setWaitTime(String partySizeString) {
        selectedSizeString = partySizeString;

        View errorContainer = findViewById(R.id.activity_join_queue_layout_error);
        TextView errorMessage = (TextView) findViewById(R.id.activity_join_queue_error_message);
        TextView errorTitle = (TextView) findViewById(R.id.activity_join_queue_error_title);

        errorTitle.setVisibility(View.INVISIBLE);

        if (!timeRequestedError) {
            // Removing "+" turns the overflow label into its number, so "7+" gives 7.
            partySize = Integer.valueOf(partySizeString.replace("+", ""));

            // A size of 0, the placeholder applied in onResume, is not logged as a tap.
            if(partySize > 0){

                HashMap<String, String> paramsMap = new HashMap<String, String>();

                paramsMap.put(getResources().getString(R.string.mixpanel_param_biz_id), ""+restaurant.biz_id);
                paramsMap.put(getResources().getString(R.string.mixpanel_param_directory_id), ""+restaurant.restaurant_id);
                paramsMap.put(getResources().getString(R.string.mixpanel_param_party_size), ""+partySize);
                FlurryHelper.trackEvent(JoinQueueActivity.this, getResources().getString(R.string.mixpanel_event_gil_party_size_tapped), paramsMap);

            }

            // Above the limit, the form and button are hidden, and the title's "***" becomes the
            // limit plus one, so a limit of 6 shows 7. The restaurant's large-party message takes
            // precedence over the default text. The wait block is made INVISIBLE in line mode,
            // keeping its space, and GONE in concierge mode.
            if (partySize > maxPartySize) {

                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                getInLineContainer.setVisibility(View.GONE);
                getInLineButton.setVisibility(View.GONE);

                errorContainer.setVisibility(View.VISIBLE);
                errorTitle.setText(getString(R.string.activity_join_queue_error_section_header).replace("***", "" + (maxPartySize + 1)));

                String restaurantNotice = restaurant.getLarge_party_message();

                if (restaurantNotice == null || restaurantNotice.length() == 0) {
                    errorMessage.setText(getString(R.string.error_max_party_size_exceeded));
                } else {
                    errorMessage.setText(restaurantNotice);
                }

                if (!isConciergeEnabled) {
                    waitTimeContainer.setVisibility(View.INVISIBLE);
                } else {
                    waitTimeContainer.setVisibility(View.GONE);
                }
            } else {
                //get actual time
                getInLineButton.setVisibility(View.VISIBLE);
                getInLineContainer.setVisibility(View.VISIBLE);

                errorContainer.setVisibility(View.GONE);
                if (!isConciergeEnabled) {
                    waitTimeContainer.setVisibility(View.VISIBLE);
                    // Wait times are picked by bracket: sizes 1 and 2 use entry 0, sizes 3 and 4
                    // use entry 1, and 5 and up use entry 2. So size 4 shows wait_times[1]
                    // followed by " min", and without a list "0 min" is shown.
                    int waitTimeIndex = 0;
                    if(partySize >= 5){
                        waitTimeIndex = 2;
                    } else if(partySize >= 3){
                        waitTimeIndex = 1;
                    }
                    String s = restaurant.getWait_times() != null ? restaurant.getWait_times().get(waitTimeIndex) : "0";
                    seatingTimeLabel.setText(s + " min");
                }
            }
        }
    }

    @Override
    public void onImageLoaded(boolean success) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Closes the image cache opened in onCreate.
        mImageFetcher.closeCache();
    }

    /**
     * Each subscriber removes its sticky event first, so the same reply is not delivered again on
     * a later registration. Here, only a successful update triggers a fresh account data load.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateAccountDataResponse responseIntent) {
        EventBus.getDefault().removeStickyEvent(responseIntent);
        Response response = responseIntent.getResponse();
        if (response.getStatus() != null) {
            switch (response.getStatus()) {
                case SUCCESS:
                    GetAccountDataRequest getAccountDataRequest = new GetAccountDataRequest();
                    getAccountDataRequest.postRequest();
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * The account data reply is only cleared from the sticky store; nothing here reads it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetAccountDataResponse responseIntent) {
        EventBus.getDefault().removeStickyEvent(responseIntent);
    }

    /**
     * Handles the table request reply. Success with data schedules the status service, records the
     * restaurant as current, sets the select-contacts flag and fragment, then returns to
     * RootActivity. Success with empty data shows an error only when the server sent a message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ConciergeResponse responseIntent) {
        EventBus.getDefault().removeStickyEvent(responseIntent);
        Response response = responseIntent.getResponse();

        if (response.getStatus() != null) {
            switch (response.getStatus()) {
                case SUCCESS:

                    HashMap<String, String> paramsMap = new HashMap<String, String>();

                    paramsMap.put(getResources().getString(R.string.mixpanel_param_biz_id), restaurant.biz_id != null ? ""+restaurant.biz_id : "");
                    paramsMap.put(getResources().getString(R.string.mixpanel_param_directory_id), ""+restaurant.restaurant_id);
                    paramsMap.put(getResources().getString(R.string.mixpanel_param_estimated_wait_time), ""+restaurant.getWait_times().get(0));
                    try{
                        paramsMap.put(getResources().getString(R.string.mixpanel_param_party_size), Integer.toString(partySize));
                    } catch(Exception e){

                    }
                    FlurryHelper.trackEvent(this, getResources().getString(R.string.mixpanel_concierge_requested_a_table), paramsMap);

                    List<concierge> statusList = (List<concierge>) response.getData();
                    if (!statusList.isEmpty()) {
                        getInLineButton.setEnabled(false);
                        NotificationHelper.scheduleQueueStatusService();
                        UserStateDataStore.getInstance().setInLineRes(restaurant);
                        NWPreferences.setFromSelectContacts(JoinQueueActivity.this, true);
                        NWApplication.FRAGMENTID = FragmentIdList.SELECTCONTACT;
                        this.finish();
                        Intent in = new Intent(this, RootActivity.class);
                        in.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(in);
                    } else {
                        if (response.getMessage() != null && !(response.getMessage().length() <= 0))
                            DialogHelper.showToast(this, getResources().getString(R.string.dialog_get_in_line_error));

                    }
                    break;

                // The join radius is multiplied by the meters-to-miles factor and truncated, so
                // 8047 gives 5; that number replaces "X" in the message.
                case TOO_FAR_AWAY_TO_GET_IN_LINE:
                    DialogHelper.showToast(this,
                            getResources().getString(R.string.activity_restaurant_details_label_too_far).replace("X", ""+(int)(restaurant.join_radius*0.000621371192)));

                    getInLineButton.setEnabled(true);
                    break;
                // INVALID_STATE and REQUEST_ALREADY_CREATED both treat the user as already in line
                // and open the line fragment in RootActivity.
                case INVALID_STATE:
                    DialogHelper.showToast(this, getResources().getString(R.string.error_already_in_line));
                    NWApplication.FRAGMENTID = FragmentIdList.LINUSFRAGMENT;
                    this.finish();
                    Intent in2 = new Intent(this, RootActivity.class);
                    in2.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(in2);
                    break;

                case INVALID_ARGUMENT:
                    DialogHelper.showerrorDialog(this, getResources().getString(R.string.dialog_get_in_line_error), getResources().getString(R.string.dialog_get_in_line_error_title) );
                    break;
                case REQUEST_ALREADY_CREATED:
                    DialogHelper.showToast(this, getResources().getString(R.string.error_already_in_line));
                    NWApplication.FRAGMENTID = FragmentIdList.LINUSFRAGMENT;
                    this.finish();
                    Intent in3 = new Intent(this, RootActivity.class);
                    in3.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(in3);
                    break;
                default:
                    break;

            }

        }
        // Runs after every reply, including the ones that finish the activity.
        getInLineButton.setEnabled(true);

    }


    /**
     * Handles the join reply. status holds the enum's numeric value and stays 0 when the server
     * sent no status.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(JoinQueueResponse responseIntent) {
        EventBus.getDefault().removeStickyEvent(responseIntent);
        Response response = responseIntent.getResponse();
        int status = 0;
        if (response.getStatus() != null) {
            status = response.getStatus().getValue();

            switch (response.getStatus()) {
                case SUCCESS:
                    List<queue_status> statusList = (List<queue_status>) response
                            .getData();
                    if (!statusList.isEmpty()) {
                        queue_status initialLineStatus = statusList.get(0);
                        // A quoted wait that converts to 10 minutes or more turns on user
                        // notification, so 15 minutes sets it and 8 does not.
                        if(NWTimeHelper.getTimeInMinutes(initialLineStatus.quoted_wait) >= 10){
                            UserStateDataStore.getInstance().setNotifyUser(true);
                        }
                        NotificationHelper.scheduleQueueStatusService();
                        ContactDataStore.getInstance().setQueue_status(
                                initialLineStatus);
                        UserStateDataStore.getInstance().setInLineRes(
                                restaurant);
                        NWPreferences.setShowPlaceInLine(this, true);

                        // RootActivity is started here without the reorder flag, unlike the other
                        // routes. The joined-line analytics event, with visit ID and distance, is
                        // logged after navigation starts.
                        this.finish();
                        Intent in4 = new Intent(this, RootActivity.class);
                        startActivity(in4);

                        HashMap<String, String> paramsMap = new HashMap<String, String>();
                        FlurryHelper.addRestaurantParams(this, restaurant, paramsMap);
                        paramsMap.put(getResources().getString(R.string.mixpanel_param_wait_time), ""+restaurant.getWait_times().get(0));
                        paramsMap.put(getResources().getString(R.string.mixpanel_param_visit_id), ""+initialLineStatus.visit_id);
                        paramsMap.put(getResources().getString(R.string.mixpanel_param_distance), ""+LocationHelper.getDistanceFromRestaurant(this, restaurant));
                        FlurryHelper.trackEvent(this, getResources().getString(R.string.mixpanel_event_line_joined), paramsMap);


                    } else {
                        if (response.getMessage() != null && !(response.getMessage().length() <= 0))
                            DialogHelper.showToast(this, getResources().getString(R.string.dialog_get_in_line_error));

                    }
                    break;

                // The two distance statuses differ: this one shows the generic error, while
                // TOO_FAR_AWAY_FROM_RESTAURANT shows its own message.
                case TOO_FAR_AWAY_TO_GET_IN_LINE:
                    DialogHelper.showerrorDialog(this, getResources().getString(R.string.dialog_get_in_line_error), getResources().getString(R.string.dialog_get_in_line_error_title) );
                    break;

                case INVALID_STATE:
                    DialogHelper.showToast(this, getResources().getString(R.string.error_already_in_line));
                    NWApplication.FRAGMENTID = FragmentIdList.LINUSFRAGMENT;
                    this.finish();
                    Intent in2 = new Intent(this, RootActivity.class);
                    in2.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(in2);
                    break;

                case INVALID_ARGUMENT:
                    DialogHelper.showerrorDialog(this, getResources().getString(R.string.dialog_get_in_line_error), getResources().getString(R.string.dialog_get_in_line_error_title) );
                    break;
                case RESTAURANT_CLOSED:
                    DialogHelper.showerrorDialog(this, getResources().getString(R.string.join_queue_restaurant_closed_error), getResources().getString(R.string.dialog_get_in_line_error_title), true);
                    break;
                case CANNOT_GET_IN_LINE_NO_WAIT:
                    DialogHelper.showerrorDialog(this, getResources().getString(R.string.join_queue_restaurant_no_wait_error), getResources().getString(R.string.dialog_get_in_line_error_title), true);
                    break;
                case RESTAURANT_EVENT_MODE_RESTRICTS_REMOTE_ENTRY:
                    DialogHelper.showerrorDialog(this, getResources().getString(R.string.join_queue_special_event_error), getResources().getString(R.string.dialog_get_in_line_error_title), true);
                    break;
                case TOO_FAR_AWAY_FROM_RESTAURANT:
                    DialogHelper.showerrorDialog(this, getResources().getString(R.string.join_queue_too_far_error), getResources().getString(R.string.dialog_get_in_line_error_title), true);
                    break;
                case HOST_APP_ONLY:
                    DialogHelper.showerrorDialog(this, getResources().getString(R.string.join_queue_host_only_error), getResources().getString(R.string.dialog_get_in_line_error_title), true);
                    break;
                // A denied request shows the already-registered dialog and updates the shared
                // login state.
                case REQUEST_DENIED:
                    DialogHelper.showAccountAlreadyRegisteredDialog(this);
                    UserStateDataStore.getInstance()
                            .loginRequestDenied();
                    UserStateDataStore
                            .getInstance()
                            .setUnAuthorized(false);

                    break;
                default:
                    DialogHelper.showerrorDialog(this, getResources().getString(R.string.dialog_get_in_line_error), getResources().getString(R.string.dialog_get_in_line_error_title), true);
                    break;

            }

        }
        // Any reply with a nonzero status value is logged as an error event carrying that value.
        if(status != 0){
            HashMap<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put(getResources().getString(R.string.mixpanel_GIL_error_occured_param), ""+status);
            FlurryHelper.trackEvent(this, getResources().getString(R.string.mixpanel_GIL_error_occured), paramsMap);
        }
        getInLineButton.setEnabled(true);

    }
}
