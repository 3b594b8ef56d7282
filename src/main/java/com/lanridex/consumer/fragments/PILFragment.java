/*
 * Runs the place-in-line screen. On resume it binds views, builds a swipeable deck of suggested
 * restaurants and, for a logged-in user with a phone number, posts a queue-status request.
 * Responses arrive as sticky EventBus events on the main thread. The queue-status handler picks
 * the visible pane (loading, not in line, in line or checked in). While the user is in line it
 * starts a thread that asks again every 15 seconds, and it asks for restaurant details while none
 * are held. The details handler fills the header and map, or opens the payment screen after
 * seating. The fields restaurant, status, isConciergeEnabled, isRunning and refresh carry state
 * between these handlers.
 */
package com.lanridex.consumer.fragments;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.mixpanel.android.mpmetrics.Tweak;
import com.lanridex.consumer.R;
import com.lanridex.consumer.activities.FeedbackActivity;
import com.lanridex.consumer.activities.LoginIntroActivity;
import com.lanridex.consumer.activities.PayWebviewActivity;
import com.lanridex.consumer.activities.RootActivity;
import com.lanridex.consumer.activities.SelectLocationIntermediateActivity;
import com.lanridex.consumer.adapters.DrawerAdapter;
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
import com.lanridex.consumer.helpers.LogHelper;
import com.lanridex.consumer.helpers.NWTimeHelper;
import com.lanridex.consumer.models.CheckinObject;
import com.lanridex.consumer.models.Contact;
import com.lanridex.consumer.models.consumer;
import com.lanridex.consumer.models.queue_status;
import com.lanridex.consumer.models.restaurant;
import com.lanridex.consumer.models.time_saved;
import com.lanridex.consumer.models.visit;
import com.lanridex.consumer.requestmodels.account.AccountVisitHistoryRequest;
import com.lanridex.consumer.requestmodels.account.AccountVisitHistoryResponse;
import com.lanridex.consumer.requestmodels.account.CancelConciergeRequest;
import com.lanridex.consumer.requestmodels.account.CancelConciergeResponse;
import com.lanridex.consumer.requestmodels.account.LeaveQueueRequest;
import com.lanridex.consumer.requestmodels.account.LeaveQueueResponse;
import com.lanridex.consumer.requestmodels.account.QueueStatusRequest;
import com.lanridex.consumer.requestmodels.account.QueueStatusResponse;
import com.lanridex.consumer.requestmodels.account.RestaurantDetailsRequest;
import com.lanridex.consumer.requestmodels.account.RestaurantDetailsResponse;
import com.lanridex.consumer.requestmodels.account.SendVisitMessageRequest;
import com.lanridex.consumer.requestmodels.restricted.SuggestRestaurantRequest;
import com.lanridex.consumer.util.FragmentIdList;
import com.lanridex.consumer.util.ImageCache;
import com.lanridex.consumer.util.ImageFetcher;
import com.lanridex.consumer.util.NWPreferences;
import com.lanridex.consumer.util.ServerResponseCode;
import com.lanridex.consumer.util.UserState;
import com.lanridex.consumer.views.CircleImageView;
import com.lanridex.consumer.views.Data;
import com.lanridex.consumer.views.ExpandAnimation;
import com.lanridex.consumer.views.GeneralSwipeRefreshLayout;
import com.lanridex.consumer.views.suggestrestaurantAnmiantion.FlingCardListener;
import com.lanridex.consumer.views.suggestrestaurantAnmiantion.SwipeFlingAdapterView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * The fling card's action-down callback is implemented as a no-op further down, so touching a card
 * triggers nothing here.
 */
public class PILFragment extends NWFragment implements FlingCardListener.ActionDownInterface {

    /**
     * Directory name handed to ImageCacheParams in onCreate for the fetcher's cache.
     */
    private static final String IMAGE_CACHE_DIR = "images";
    /**
     * Milliseconds RefreshQueueStatusThread sleeps before each queue-status request, so a running
     * poller asks about every 15 seconds.
     */
    private final static int REFRESH_INTERVAL = 15000;
    /**
     * Twelve line-position icons, looked up by id in initLayoutReferences and painted by
     * setLinusSpot. Index 0 is the spot at the front of the line.
     */
    private final ImageView[] linusSpots = new ImageView[12];
    private TextView arrive_by, say_hello, parties_ahead;
    private SwipeFlingAdapterView flingContainer;
    /**
     * Backing list of the suggestion deck, shared by reference with myAppAdapter. Element 0 is
     * always the card on top, and the exit callbacks remove it after voting.
     */
    private ArrayList<Data> suggestions;
    private LinearLayout notInLineView, inLineView, checkinView, conciergeRequest, confirmRequest, suggestRestaurantLayout, suggest_button;
    private LinearLayout checkWithHost, contactsView, partiesAheadLayout, gallary, feedback, marginCreator;
    private FrameLayout adPopOver;
    private TextView inLineRestaurantName, inLineNeighborhood, close;
    private Button leaveTheLineButton;
    private TextView cancel;
    private ImageView anim;
    private EditText message;
    private TextView placeInLine, placeInLineText, changeOfPlansMessage;
    private TextView empty_list;
    private ImageView pass, vote, clockIcon;
    private RelativeLayout pil_new_layout1, pil_new_layout2, pil_notified_remote, pil_new_layout3, suggest_restaurant_layout, placeInLineGraphic;
    private View inLineInfoContainer, couldBeYou;
    private TextView pilCheckinText1, pilCheckinText2;
    private GoogleMap map;
    private Dialog dialog, changeOfPlansDialog;
    private SupportMapFragment fragment;
    private ScrollView scrollView;
    /**
     * Timestamp written only by displayQueueStatus when a status arrives outside a
     * pull-to-refresh. It is set on first use and reset only once it is more than 30000 ms old.
     */
    private long timeinmillsec;
    /**
     * Set true by the pull-to-refresh listener before requesting status. displayQueueStatus clears
     * it again after every in-line or not-in-line pass.
     */
    private boolean refresh;
    /**
     * Guard so only one queue-status request is outstanding. requestQueueStatus sets it and the
     * QueueStatusResponse handler clears it as its last step, whatever the outcome.
     */
    private boolean isRunning = false;
    private CircleImageView profileImageView;
    GeneralSwipeRefreshLayout pullToRefresh;
    private RelativeLayout loadingLinusView;
    private ImageView arrow;
    private TextView couldBeYouText;
    ArrayList<Contact> contacts;
    private GViewAdapter gViewAdapter;

    /**
     * First item of the last successful RestaurantDetailsResponse. While it is null or has no
     * positive id, displayQueueStatus keeps requesting details.
     */
    private restaurant restaurant;
    /**
     * Read by onPrepareOptionsMenu to show or hide the leave item. It is set by displayQueueStatus
     * and cleared when the user leaves the line.
     */
    private boolean currentlyInLine;
    /**
     * First entry of the latest successful queue-status list. It is kept even when the user is not
     * in line, so seating and payment checks can still read it.
     */
    private queue_status status;
    /**
     * Set by addRestaurantMarkerAndZoomListener, falling back to (0.0, 0.0) when no restaurant is
     * loaded. updateMaps frames the camera around it.
     */
    private LatLng restaurantLatLng;

    private ImageFetcher mImageFetcher;

    private String completeProfilePercent;
    final String neighborHood = "";
    /**
     * Set true only in displayQueueStatus when the queue type is "concierge" in any case. Nothing
     * in this class sets it back to false, so it lasts for the fragment instance.
     */
    private boolean isConciergeEnabled;

    private static int POST_SEATING_SURVEY_TIME = 5400;

    // EXPERIMENT VARS
    private static Tweak<String> appAndroidExperimentalGrowthURL = MixpanelAPI.stringTweak("growthExperimentSurveyURL", "");
    /**
     * Remote-tweakable strings registered with the analytics library when the class loads.
     */
    private static Tweak<String> appAndroidExperimentalGrowthLabel = MixpanelAPI.stringTweak("growthExperimentBodyLabel", "");
    private static Tweak<String> appAndroidExperimentalGrowthTitle = MixpanelAPI.stringTweak("growthExperimentTitleLabel", "");
    private static Tweak<String> appAndroidExperimentalPaymentURL = MixpanelAPI.stringTweak("paymentsExperimentSurveyURL", "");
    private static Tweak<String> appAndroidExperimentalPaymentsLabel = MixpanelAPI.stringTweak("paymentsExperimentBodyLabel", "");
    private static Tweak<String> appAndroidExperimentalPaymentsTitle = MixpanelAPI.stringTweak("paymentsExperimentTitleLabel", "");
    /**
     * Created with the fragment but started only once a status says the user is in line. A
     * terminated instance is replaced, because a Java thread cannot be started twice.
     */
    private RefreshQueueStatusThread thread = new RefreshQueueStatusThread();
    private TextView statusMessage;
    private ArrayList<CheckinObject> checkinObjects;
    private String metricSourceTutorialTracking;
    /**
     * Static so the static removeBackground can reach it. It is reassigned on every
     * setupSuggestedRestaurants call, so it points at the adapter of the latest resume.
     */
    public static SuggestRestaurantAnimationAdapter myAppAdapter;
    /**
     * Holds the ViewHolder most recently bound or created in the adapter's getView. It is static,
     * so it is shared by every instance of this fragment.
     */
    public static ViewHolder viewHolder;
    /**
     * Set once the concierge-cancelled dialog has been shown. It is static and nothing here clears
     * it, so the dialog appears at most once while the class stays loaded.
     */
    public static boolean dialogShown = false;

    /**
     * The framework recreates fragments through a public no-argument constructor, so state arrives
     * through lifecycle calls, not constructor arguments.
     */
    public PILFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag the framework never calls onCreateOptionsMenu or onPrepareOptionsMenu
        // for this fragment, and the leave item never appears.
        setHasOptionsMenu(true);
        // Cache parameters tied to the activity context. The cache itself is attached to the
        // fetcher two lines below.
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(getActivity(), PILFragment.IMAGE_CACHE_DIR);
        cacheParams.setMemCacheSizePercent(0.25f); // Set memory cache to 25% of app memory
        // Fetcher sized for 450 by 250 pixel images. onPause pauses and flushes it, onResume
        // resumes it, and onDestroy closes its cache.
        mImageFetcher = new ImageFetcher(getActivity(), 450, 250);
        // The cache is registered through the fragment manager.
        mImageFetcher.addImageCache(getFragmentManager(), cacheParams);
        mImageFetcher.setLoadingImage(R.drawable.img_restaurant_loading);
        mImageFetcher.setImageFadeIn(false);
    }

    /**
     * Frames the map for a remote party once both the map and the restaurant are available.
     */
    private void updateMaps() {

        // Leaves unless the user is in line, a status exists with guest app and remote entry both
        // non-zero, the map fragment and map are ready, and a restaurant is loaded. Only remote
        // guest-app parties get the framed map.
        if (!UserStateDataStore.getInstance().isInLine() || status == null || status.restaurant_guest_app_enabled == 0 || status.is_remote_entry == 0 || fragment == null || map == null || status == null || restaurant == null)
            return;

        // Miles between the stored device coordinates and the restaurant. The branch below chooses
        // between framing both points and zooming tight on the restaurant.
        double distance = LocationHelper.getDistanceinMiles(NWPreferences.getLat(getActivity()).floatValue(), NWPreferences.getLon(getActivity()).floatValue(), restaurant.getLat(), restaurant.getLon());
        double maxDistance = 50000.0;

        try {
            // logic to check if the restaurant is more than 50k miles away
            if (distance < maxDistance) {
                // Bounds built from the restaurant and the device location, so the camera shows
                // both points.
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                builder.include(restaurantLatLng);
                LatLng currentLatLng = new LatLng(NWPreferences.getLat(getActivity()).floatValue(), NWPreferences.getLon(getActivity()).floatValue());
                builder.include(currentLatLng);
                LatLngBounds bounds = builder.build();

                // Map padding comes from the header height so markers are not hidden under the
                // header. For example, an offset of 90 px gives 30 px left, right and bottom and
                // 45 px on top.
                final int padding = getResources().getDimensionPixelOffset(R.dimen.pil_map_header_height);

                map.setPadding(padding / 3, padding / 2, padding / 3, padding / 3);
                CameraUpdate cu;
                // Zero extra padding here, because the setPadding call just above already reserves
                // the edges.
                cu = CameraUpdateFactory.newLatLngBounds(bounds, 0);
                map.moveCamera(cu);
            } else {
                // Tight zoom level 20 centred on the restaurant alone.
                CameraPosition cameraPosition = CameraPosition.fromLatLngZoom(restaurantLatLng, (float) 20.0);
                CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
                map.moveCamera(cameraUpdate);

            }
        } catch (Exception e) {
            // Any exception from the camera moves is only logged. The neighborhood text below is
            // still updated.
            Log.i(PILFragment.class.getName(), e.getMessage());
        }

        // Label rule also used in the details handler: neighborhood if non-empty, else city, else
        // distance only. For example, neighborhood "Mission" gives "Mission, " followed by the
        // formatted distance.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (inLineNeighborhood != null) {
                    String formattedDistance = LocationHelper.getDistanceFromRestaurant(getActivity(), restaurant);
                    if (restaurant.neighborhood != null && restaurant.neighborhood.length() > 0) {
                        inLineNeighborhood.setText(restaurant.neighborhood + ", " + formattedDistance);
                    } else if (restaurant.city != null && restaurant.city.length() > 0) {
                        inLineNeighborhood.setText(restaurant.city + ", " + formattedDistance);
                    } else {
                        inLineNeighborhood.setText(formattedDistance);
                    }
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        FragmentManager fm = getChildFragmentManager();
        // On recreation the child map fragment already exists and is reused. Otherwise a new one
        // is created and placed into the pil_map_fragment container.
        fragment = (SupportMapFragment) fm.findFragmentById(R.id.pil_map_fragment);
        if (fragment == null) {
            fragment = SupportMapFragment.newInstance();
            fm.beginTransaction().replace(R.id.pil_map_fragment, fragment).commit();
        }

        // The map arrives asynchronously. If restaurant details have not come back yet, the marker
        // goes to (0,0), and the details handler calls the same method again once restaurant is
        // set.
        fragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map = googleMap;
                addRestaurantMarkerAndZoomListener();
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching to the container. Child views are looked up
        // later, in onResume through getView, so anything needing them must run after this.
        View view = inflater.inflate(R.layout.fragment_new_pil, container, false);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Adds the menu holding the leave-the-line item, whose visibility onPrepareOptionsMenu
        // decides.
        inflater.inflate(R.menu.place_in_line_menu, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Visible only while currentlyInLine. Callers of supportInvalidateOptionsMenu make this
        // run again after that flag changes.
        if (currentlyInLine) {
            menu.findItem(R.id.place_in_line_leave).setVisible(true);
        } else {
            menu.findItem(R.id.place_in_line_leave).setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.place_in_line_leave:
                // Concierge parties see cancel-table wording: title, message and button label are
                // overwritten before the "***" substitution below.
                if (isConciergeEnabled) {
                    ((TextView) changeOfPlansDialog.findViewById(R.id.dialog_change_of_plans_tilte)).setText(getResources().getString(R.string.dialog_change_of_plans_title_concierge));
                    changeOfPlansMessage.setText(getResources().getString(R.string.dialog_change_of_plans_message_cancel_table));
                    ((Button) changeOfPlansDialog.findViewById(R.id.dialog_change_of_plans_button_leave_line)).setText(getResources().getString(R.string.dialog_change_of_plans_button_label_cancel_line));
                }

                // Swaps the "***" marker in the message for the restaurant name, or removes it
                // when no name is loaded.
                changeOfPlansMessage.setText(changeOfPlansMessage.getText().toString().replace("***",
                        restaurant != null && restaurant.biz_name != null ? restaurant.biz_name : ""));

                changeOfPlansDialog.show();
                break;
            default:
                break;
        }
        // The super result is returned, so this class does not report the leave tap as consumed.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Places the restaurant marker and configures the small map. It is called when the map becomes
     * ready and again after details load.
     */
    private void addRestaurantMarkerAndZoomListener() {
        MarkerOptions markerOptions = new MarkerOptions();

        try {

            if (restaurant != null) {
                markerOptions.title(restaurant.getBiz_name());
                restaurantLatLng = new LatLng(restaurant.getLat(), restaurant.getLon());
            } else
                restaurantLatLng = new LatLng(0.0, 0.0);
            markerOptions.position(restaurantLatLng);
            if (map != null) {
                // Gestures and the location button are turned off, so the map is a fixed preview.
                map.getUiSettings().setMyLocationButtonEnabled(false);
                map.getUiSettings().setAllGesturesEnabled(false);
                // Either fine or coarse location permission is enough. Without one, no marker, no
                // camera move and no my-location layer are set.
                if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                    map.setMyLocationEnabled(true);

                    // Zoom 12 on the restaurant (or on 0,0 when none is loaded). updateMaps may
                    // later replace this framing.
                    CameraPosition cameraPosition = CameraPosition.fromLatLngZoom(restaurantLatLng, (float) 12.0);
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
                    map.moveCamera(cameraUpdate);
                    map.addMarker(markerOptions);
                    map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                        @Override
                        public boolean onMarkerClick(Marker marker) {
                            // Returning true consumes the tap, so the library's default info
                            // window and camera recentering do not happen.
                            return true;
                        }
                    });
                }

            }
        } catch (Exception e) {
            // Any exception is printed and swallowed, leaving the map set up only as far as it
            // got.
            e.printStackTrace();
        }

    }

    private void launchMaps() {
        String mapsURL;
        // Directions URL with the restaurant's first address line, city and state as the
        // destination, each part joined by ",+".
        mapsURL = "http://maps.google.com/maps?f=d&daddr=" + restaurant.address_1 + ",+" + restaurant.city + ",+" + restaurant.state;

        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                Uri.parse(mapsURL));

        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no installed app handles the view intent, the failure is only logged and the
            // user sees nothing.
            LogHelper.logError("details view map error", "device does not have maps app", e);
        }
    }

    private void requestLocationPermission(){
        // Opens the location-selection screen only when the system says a rationale for coarse
        // location should be shown. Otherwise it does nothing.
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION)){

                Intent in = new Intent(getActivity(), SelectLocationIntermediateActivity.class);

                startActivity(in);
        }
    }

    @Override
    public void onResume() {

        // Action bar setup runs on every resume, so the title and nav icon are restored after
        // other screens change them.
        super.onResume();
        ((RootActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.view_title_linus));
        ((RootActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_nav);
        ((RootActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((RootActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
        // Resumes fetcher work that onPause stopped with setExitTasksEarly(true).
        mImageFetcher.setExitTasksEarly(false);
        ((RootActivity) getActivity()).getSupportActionBar().show();
        // Must exist before any queue-status response, because refreshContacts and the details
        // handler use it.
        gViewAdapter = new GViewAdapter(getActivity());
        // Order matters: views and the change-of-plans dialog must be bound first, because
        // setupSuggestedRestaurants and adjustUserState use those fields right away.
        initLayoutReferences();
        setupSuggestedRestaurants();
        adjustUserState();
        NWApplication.FRAGMENTID = FragmentIdList.DEFAULT;
        // The feedback link in the in-line pane opens FeedbackActivity.
        TextView inLineSendFeedback = (TextView) inLineView.findViewById(R.id.fragment_linus_send_feedback);
        View.OnClickListener feedbackListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), FeedbackActivity.class);
                startActivity(intent);
            }
        };

        inLineSendFeedback.setOnClickListener(feedbackListener);

        // Parameters for the timed screen event. restaurant and status survive pause, so a later
        // resume reports the previous visit, while a first resume reports only the source.
        HashMap<String, String> map = new HashMap<>();
        map.put(getResources().getString(R.string.mixpanel_param_source), getResources().getString(R.string.mixpanel_value_PIL_legacy));
        if (restaurant != null && restaurant.restaurant_id > 0) {
            map.put(getResources().getString(R.string.mixpanel_param_biz_id), "" + restaurant.biz_id);
            map.put(getResources().getString(R.string.mixpanel_param_directory_id), "" + restaurant.restaurant_id);
        }
        if (status != null && status.visit_id > 0) {
            map.put(getResources().getString(R.string.mixpanel_param_visit_id), "" + status.visit_id);
            String type;
            // A value of 1 marks a guest-app restaurant and anything else counts as host. In the
            // same way, is_remote_entry 1 means remote and anything else walk_in.
            if (status.restaurant_guest_app_enabled == 1) {
                type = "guest";

            } else {
                type = "host";
            }
            String partyType = status.is_remote_entry == 1 ? "remote" : "walk_in";
            map.put(getResources().getString(R.string.mixpanel_param_type), type);
            map.put(getResources().getString(R.string.mixpanel_param_party_type), partyType);
        }

        // Timed event that onStop ends under the same event name with rebuilt parameters.
        FlurryHelper.startTimedEvent(getActivity(), getResources().getString(R.string.mixpanel_event_pil_screen_shown), map);

    }

    /**
     * Builds the suggestion deck from RestaurantDataStore and wires the swipe, pass, vote and tap
     * handlers.
     */
    private void setupSuggestedRestaurants() {
        flingContainer = (SwipeFlingAdapterView) getView().findViewById(R.id.frame);
        suggestions = new ArrayList<Data>();
        empty_list.setVisibility(View.GONE);
        Set<restaurant> restaurantSet = RestaurantDataStore.getInstance().getSuggestedRestaurants();

        if (restaurantSet != null && restaurantSet.size() > 0) {
            for (restaurant res : restaurantSet) {
                String formattedDistance = LocationHelper.getDistanceDisplay(res.distance);
                // Each card's subtitle uses the same neighborhood, then city, then distance-only
                // rule as the in-line header.
                suggestions.add(new Data(res.getImage_url(), res.biz_name, (res.neighborhood != null && res.neighborhood.length() > 0) ? res.neighborhood + ", " + formattedDistance : (res.city != null && res.city.length() > 0) ? res.city + ", " + formattedDistance : formattedDistance, res));
            }
        } else {
            // With no suggestions the whole suggestion section is hidden. The empty list is still
            // given to the adapter.
            suggest_restaurant_layout.setVisibility(View.GONE);
        }

        // The adapter wraps the same suggestions list, so removals here show up after
        // notifyDataSetChanged.
        myAppAdapter = new SuggestRestaurantAnimationAdapter(suggestions, getActivity());
        flingContainer.setAdapter(myAppAdapter);
        flingContainer.setFlingListener(new SwipeFlingAdapterView.onFlingListener() {
            @Override
            public void removeFirstObjectInAdapter() {
            }

            @Override
            public void onLeftCardExit(Object dataObject) {
                // Both swipe directions count as a vote: the top card's restaurant is voted, then
                // dropped from index 0.
                voteSuggestedRestaurants(suggestions.get(0).getRestaurant());
                suggestions.remove(0);
                myAppAdapter.notifyDataSetChanged();

                // When the last card leaves, the buttons are swapped for the empty message and the
                // close link.
                if(suggestions.isEmpty()){
                    suggestREstaurantEmptyState();
                }
            }

            @Override
            public void onRightCardExit(Object dataObject) {
                voteSuggestedRestaurants(suggestions.get(0).getRestaurant());
                suggestions.remove(0);
                myAppAdapter.notifyDataSetChanged();

                if(suggestions.isEmpty()){
                    suggestREstaurantEmptyState();
                }
            }

            @Override
            public void onAdapterAboutToEmpty(int itemsInAdapter) {
            }

            @Override
            public void onScroll(float scrollProgressPercent) {
                // Drag feedback. A negative progress such as -0.4 sets the right indicator's alpha
                // to 0.4 and the left to 0; a positive value lights the left indicator instead.
                View view = flingContainer.getSelectedView();
                if (view != null) {
                    view.findViewById(R.id.background).setAlpha(0);
                    view.findViewById(R.id.item_swipe_right_indicator).setAlpha(scrollProgressPercent < 0 ? -scrollProgressPercent : 0);
                    view.findViewById(R.id.item_swipe_left_indicator).setAlpha(scrollProgressPercent > 0 ? scrollProgressPercent : 0);
                }
            }
        });

        pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is disabled while the handler runs and re-enabled at the end, even
                // when the deck is empty.
                pass.setEnabled(false);

                if (!suggestions.isEmpty()) {
                    // Pass only records the restaurant locally, with no request or analytics. The
                    // list is not changed here; the card goes to resetCardViewOnStack with
                    // argument 1.
                    voteSuggestedRestaurantsLocal(suggestions.get(0).getRestaurant());
                    flingContainer.getSelectedView().findViewById(R.id.background).setAlpha(0);
                    myAppAdapter.notifyDataSetChanged();

                    if(suggestions.isEmpty()){
                        suggestREstaurantEmptyState();
                    } else {
                        flingContainer.flingCardListener.resetCardViewOnStack(1);
                    }
                }


                pass.setEnabled(true);

            }
        });


        vote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vote.setEnabled(false);

                if (!suggestions.isEmpty()) {
                    // Vote sends the tracked event and the server request, then hands the card to
                    // resetCardViewOnStack with argument 2, where pass uses 1.
                    voteSuggestedRestaurants(suggestions.get(0).getRestaurant());
                    flingContainer.getSelectedView().findViewById(R.id.background).setAlpha(0);
                    myAppAdapter.notifyDataSetChanged();

                    if(suggestions.isEmpty()){
                        suggestREstaurantEmptyState();
                    } else {
                        flingContainer.flingCardListener.resetCardViewOnStack(2);
                    }
                }

                vote.setEnabled(true);

            }
        });

        flingContainer.setOnItemClickListener(new SwipeFlingAdapterView.OnItemClickListener() {
            @Override
            public void onItemClicked(int itemPosition, Object dataObject) {

                // Tapping a card only clears the selected card's background overlay and refreshes
                // the adapter.
                flingContainer.getSelectedView().findViewById(R.id.background).setAlpha(0);
                myAppAdapter.notifyDataSetChanged();

            }
        });


    }

    /**
     * Empty-deck state: both action buttons are hidden and the empty text and close link are
     * shown.
     */
    private void suggestREstaurantEmptyState() {

        pass.setVisibility(View.GONE);
        vote.setVisibility(View.GONE);
        empty_list.setVisibility(View.VISIBLE);
        close.setVisibility(View.VISIBLE);
    }

    public void voteSuggestedRestaurantsLocal(restaurant restaurant) {
        // Records the restaurant id in the user's tweeted-restaurant set, as a string.
        UserStateDataStore.getInstance().addTweetedRestaurant("" + restaurant.getRestaurant_id());
    }

    /**
     * Tracks the vote with biz id, directory id, source and type, records it locally, then posts
     * the suggestion request with vote state "1".
     */
    public void voteSuggestedRestaurants(restaurant restaurant) {
        HashMap<String, String> map = new HashMap<>();
        map.put(getResources().getString(R.string.mixpanel_param_biz_id), "" + restaurant.biz_id);
        map.put(getResources().getString(R.string.mixpanel_param_directory_id), "" + restaurant.restaurant_id);
        map.put(getResources().getString(R.string.mixpanel_param_source), getResources().getString(R.string.mixpanel_value_pil));
        map.put(getResources().getString(R.string.mixpanel_param_type), getResources().getString(R.string.mixpanel_value_suggested));
        FlurryHelper.trackEvent(getActivity(), getResources().getString(R.string.mixpanel_restaurant_vote_sent), map);
        voteSuggestedRestaurantsLocal(restaurant);
        SuggestRestaurantRequest request = new SuggestRestaurantRequest();
        request.setRestaurant_id("" + restaurant.restaurant_id);
        request.setVote_state("1");
        request.postRequest();
    }

    @Override
    public void onActionDownPerform() {

    }

    public static void removeBackground() {
        // Works on the static holder that getView last created or bound. It needs the adapter to
        // have bound at least one card first, or viewHolder is still null.
        viewHolder.background.setVisibility(View.GONE);
        myAppAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Interrupting wakes the poller out of sleep, which ends its loop. A new thread is created
        // only when a later in-line status finds this one terminated.
        if (thread != null)
            thread.interrupt();

        // The dialog is dismissed here because initLayoutReferences builds a new one on the next
        // resume.
        if (changeOfPlansDialog != null && changeOfPlansDialog.isShowing()) {
            changeOfPlansDialog.dismiss();
        }
        // Stops pending image work and writes the cache out before the screen goes away.
        mImageFetcher.setExitTasksEarly(true);
        mImageFetcher.flushCache();


    }


    /**
     * Gates the screen on account state. A logged-in user with a phone gets dialog listeners and a
     * status request; a logged-out user goes to login; a logged-in user without a phone gets a
     * dialog.
     */
    private void adjustUserState() {

        if (UserStateDataStore.getInstance().getUserState() != null && UserStateDataStore.getInstance().getUserState() == UserState.LOGGED_IN &&
                UserStateDataStore.getInstance().getUserInformation().phone != null &&
                !UserStateDataStore.getInstance().getUserInformation().phone.isEmpty()) {
            leaveTheLineButton.setOnClickListener(new LeaveTheLineListener());
            cancel.setOnClickListener(new CallRestaurantListener());
            requestQueueStatus();
        } else if (UserStateDataStore.getInstance().getUserState() != UserState.LOGGED_IN) {
            // The fromGIL extra goes to the login screen, and this activity finishes so back does
            // not return here.
            Intent intent = new Intent(getActivity(), LoginIntroActivity.class);
            intent.putExtra("fromGIL", true);
            startActivity(intent);
            getActivity().finish();

        } else if (UserStateDataStore.getInstance().getUserInformation().phone == null || UserStateDataStore.getInstance().getUserInformation().phone.length() <= 0) {
            DialogHelper.showAccountAlreadyRegisteredDialog(getActivity());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the cache attached in onCreate.
        mImageFetcher.closeCache();
    }

    /**
     * Updates the in-line pane from a status. It is called by displayQueueStatus after the pane
     * and restaurant request have been handled.
     */
    private void processUIUpdate(queue_status status) {
        if (isConciergeEnabled) {
            setActivePane(inLineView);
            partiesAheadLayout.setVisibility(View.GONE);
            placeInLineGraphic.setVisibility(View.GONE);
            checkWithHost.setVisibility(View.GONE);
            // Concierge codes 10 to 29 show the pending card with its animation; codes 30 to 39
            // show the confirmed card. Any other code leaves both cards as they were.
            if (status.concierge_status_code >= 10 && status.concierge_status_code < 30) {
                conciergeRequest.setVisibility(View.VISIBLE);
                ImageView myAnimation = (ImageView) getView().findViewById(R.id.ic_request_status);
                AnimationDrawable myAnimationDrawable = (AnimationDrawable) myAnimation.getDrawable();
                // Stopping first makes start run the frame animation again from its first frame,
                // because start does nothing on a drawable that is already running.
                if (myAnimationDrawable.isRunning()) {
                    myAnimationDrawable.stop();
                }
                myAnimationDrawable.start();

                confirmRequest.setVisibility(View.GONE);
            } else if (status.concierge_status_code >= 30 && status.concierge_status_code < 40) {
                conciergeRequest.setVisibility(View.GONE);
                confirmRequest.setVisibility(View.VISIBLE);
            }
        } else {
            // Remote entries have no physical spot, so the parties-ahead count and line graphic
            // are hidden. Walk-ins show both.
            if (status.is_remote_entry == 1) {
                partiesAheadLayout.setVisibility(View.GONE);
                placeInLineGraphic.setVisibility(View.GONE);

            } else {
                partiesAheadLayout.setVisibility(View.VISIBLE);
                placeInLineGraphic.setVisibility(View.VISIBLE);
            }
            conciergeRequest.setVisibility(View.GONE);
            confirmRequest.setVisibility(View.GONE);
        }
        if (!isConciergeEnabled) {
            final Integer partiesAhead = status.getParties_ahead();
            // The icons and the number come from the same count. A count of 1 switches the label
            // to the single-party prefix, 0 shows "seated soon" and hides the number, and other
            // counts keep the current label.
            setLinusSpot(partiesAhead);

            final String partiesAheadText = String.valueOf(partiesAhead);

            placeInLine.setText(partiesAheadText);
            if (partiesAhead != null && partiesAhead == 1) {
                placeInLineText.setText(getResources().getString(R.string.fragment_linus_label_party_ahead_prefix));
            } else if (partiesAhead != null && partiesAhead == 0) {
                placeInLineText.setText(getResources().getString(R.string.you_will_be_seated_soon));
                placeInLine.setVisibility(View.INVISIBLE);
            }

            // Remaining wait converted to minutes. Zero shows the table-ready-soon message and
            // hides the wait label; for example, 12 shows "12 " followed by the minutes string.
            final Integer estimatedWait = NWTimeHelper.getTimeInMinutes(status.getEstimated_wait_remaining());
            View estWaitTimeText = getActivity().findViewById(R.id.fragment_linus_line_estimated_wait_text);
            if (estimatedWait == 0) {
                setStatusMessage(getResources().getString(R.string.fragment_linus_label_table_ready_soon));
                estWaitTimeText.setVisibility(View.GONE);
            } else {
                setStatusMessage(estimatedWait + " " + getResources().getString(R.string.minutes));
                estWaitTimeText.setVisibility(View.VISIBLE);
            }

        }

        // The profile picture comes from the local database image. When none is stored, the
        // placeholder is shown.
        DatabaseHandler dbHandler = new DatabaseHandler(getActivity());
        byte[] image = dbHandler.Get_image();
        if (image != null && image.length > 0) {
            profileImageView.setImageBitmap(DBBitmapHelper.getImage(image));
        } else {
            profileImageView.setImageResource(R.drawable.placeholder_user);
        }

        // The contact strip is rebuilt only for non-concierge parties.
        if (!isConciergeEnabled) {
            refreshContacts();
        }

    }


    /**
     * Rebuilds the guest strip from saved contacts. It reads status.party_size first, so status
     * must already be set.
     */
    public void refreshContacts() {
        int party_size = status.party_size;

        this.contacts = (ArrayList<Contact>) NWPreferences.getStoreSelectedContacts(getActivity());
        if (gallary != null) {
            gallary.removeAllViews();
        }

        // One view per saved contact, then placeholders until party_size - 1 guests are shown.
        // When the contacts already fill that count, a "more" view is added instead. For example,
        // party of 4 with 1 contact gives 1 view and 2 placeholders.
        if (contacts != null && !contacts.isEmpty() && contacts.size() > 0 && gallary != null) {
            for (int i = 0; i < contacts.size(); i++) {
                View view = gViewAdapter.getView(contacts.get(i), true, true);
                gallary.addView(view);
            }

            if (contacts.size() < (party_size - 1)) {
                for (int i = contacts.size(); i < (party_size - 1); i++) {
                    View view = gViewAdapter.getViewPlaceHolder(getActivity(), false);
                    gallary.addView(view);
                }
            } else {
                View view = gViewAdapter.getViewTextMore(getActivity());
                gallary.addView(view);
            }

        } else if (party_size > 1) {
            for (int i = 0; i < (party_size - 1); i++) {
                View view = gViewAdapter.getViewPlaceHolder(getActivity(), false);
                gallary.addView(view);
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every returned result rebuilds the contact strip, whatever the request code, and this
        // relies on status having been set.
        refreshContacts();
    }

    /**
     * Entry point for queue-status results. The sticky copy is removed first so it is not
     * delivered again, for example when the fragment subscribes again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(QueueStatusResponse queueStatusResponse) {

        EventBus.getDefault().removeStickyEvent(queueStatusResponse);
        // Stops the pull-to-refresh spinner whatever the outcome.
        pullToRefresh.setRefreshing(false);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((RootActivity) getActivity()).lockFilterAdapter();
            }
        });
        // SUCCESS goes on to displayQueueStatus. NOT_AUTHORIZED shows the account dialog when no
        // phone is stored, and any other status stops polling.
        if (queueStatusResponse.getResponse().getStatus() != null) {
            switch (queueStatusResponse.getResponse().getStatus()) {
                case SUCCESS:
                    displayQueueStatus(queueStatusResponse);
                    break;
                case NOT_AUTHORIZED:
                    if (UserStateDataStore.getInstance().getUserInformation().phone == null || UserStateDataStore.getInstance().getUserInformation().phone.length() <= 0) {
                        DialogHelper.showAccountAlreadyRegisteredDialog(getActivity());
                    }
                    break;


                default:
                    if (thread != null)
                        thread.interrupt();
                    break;

            }
        } else {
            // A response without a status code, for a logged-in non-concierge user, falls back to
            // the not-in-line pane with the ad pop-over shown.
            if (UserStateDataStore.getInstance().getUserState() == UserState.LOGGED_IN) {
                if (!isConciergeEnabled) {
                    adPopOverInVisibility(false);
                    setActivePane(notInLineView);
                }
            }

        }
        // Cleared last so the next requestQueueStatus call, from polling or pull-to-refresh, is
        // allowed to post.
        isRunning = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LeaveQueueResponse leaveQueueResponse) {
        EventBus.getDefault().removeStickyEvent(leaveQueueResponse);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((RootActivity) getActivity()).lockFilterAdapter();
            }
        });
        // After a successful leave, status is requested again so the screen switches to the
        // not-in-line pane. Other outcomes are ignored.
        if (leaveQueueResponse.getResponse().getStatus() != null) {
            switch (leaveQueueResponse.getResponse().getStatus()) {
                case SUCCESS:
                    DialogHelper.showToast(getActivity(), getString(R.string.message_left_line));
                    requestQueueStatus();
                    break;

                default:
                    break;
            }
        }
    }

    private void requestQueueStatus() {
        // Only one request is posted at a time. Posting sticky means the response stays on the bus
        // until the handler removes it. Both UI code and RefreshQueueStatusThread call this.
        if (!isRunning) {
            isRunning = true;
            QueueStatusRequest request = new QueueStatusRequest();
            request.postStickyRequest();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CancelConciergeResponse cancelConciergeResponse) {
        EventBus.getDefault().removeStickyEvent(cancelConciergeResponse);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((RootActivity) getActivity()).lockFilterAdapter();
            }
        });
        // After a successful concierge cancel, a toast confirms it and status is fetched again to
        // redraw the screen.
        if (cancelConciergeResponse.getResponse().getStatus() != null) {
            switch (cancelConciergeResponse.getResponse().getStatus()) {
                case SUCCESS:
                    DialogHelper.showToast(getActivity(), getString(R.string.message_left_line_concierge));
                    requestQueueStatus();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Restaurant-details results have two uses, chosen by checkPaymentsEnabled: filling the
     * in-line header, or opening payment after seating.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RestaurantDetailsResponse detailsResponse) {

        EventBus.getDefault().removeStickyEvent(detailsResponse);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((RootActivity) getActivity()).lockFilterAdapter();
            }
        });

        if (detailsResponse.getResponse().getStatus() != null) {
            switch (detailsResponse.getResponse().getStatus()) {
                case SUCCESS:
                    List<restaurant> responses = (List) detailsResponse.getResponse().getData();
                    if (!responses.isEmpty()) {
                        // Only the first restaurant in the list is kept. It also stops
                        // displayQueueStatus from asking for details again.
                        restaurant = responses.get(0);

                        if (detailsResponse.checkPaymentsEnabled == false) {
                            inLineNeighborhood = (TextView) inLineView.findViewById(R.id.fragment_linus_in_line_textview_neighborhood_distance);
                            gViewAdapter.setRestaurant(restaurant);
                            inLineRestaurantName.setText(restaurant.getBiz_name());
                            // When both stored coordinates stringify to "0.0", no device location
                            // is assumed and the server's distance is shown. Otherwise the
                            // distance is computed from the device.
                            if (String.valueOf(NWPreferences.getLat(getActivity())).equals("0.0") && String.valueOf(NWPreferences.getLon(getActivity())).equals("0.0")) {
                                String formattedDistance = LocationHelper.getDistanceAndNeighborhoodDisplay(restaurant.distance, "");
                                inLineNeighborhood.setText(formattedDistance);

                            } else {
                                String formattedDistance = LocationHelper.getDistanceFromRestaurant(getActivity(), restaurant);
                                if (restaurant.neighborhood != null && restaurant.neighborhood.length() > 0) {
                                    inLineNeighborhood.setText(restaurant.neighborhood + ", " + formattedDistance);
                                } else if (restaurant.city != null && restaurant.city.length() > 0) {
                                    inLineNeighborhood.setText(restaurant.city + ", " + formattedDistance);
                                } else {
                                    inLineNeighborhood.setText(formattedDistance);
                                }
                            }

                            // The directions tap tracks an event with restaurant params and, when
                            // known, the visit id, then opens the maps URL.
                            View.OnClickListener onClick = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    HashMap<String, String> map = new HashMap<>();
                                    if (restaurant != null) {
                                        map = FlurryHelper.addRestaurantParams(getActivity(), restaurant, map);
                                    }
                                    if (status != null && status.visit_id != null && status.visit_id > 0) {
                                        map.put(getResources().getString(R.string.mixpanel_param_visit_id), "" + status.visit_id);
                                    }
                                    FlurryHelper.trackEvent(getActivity(), getResources().getString(R.string.mixpanel_event_directions_tapped), map);
                                    launchMaps();
                                }
                            };
                            inLineInfoContainer.findViewById(R.id.getdirections).setOnClickListener(onClick);
                            // Runs again now that restaurant is set, so the marker moves from the
                            // (0,0) fallback to the restaurant.
                            addRestaurantMarkerAndZoomListener();
                        } else {
                            // Payment path, from the seated check in displayQueueStatus. It opens
                            // the pay screen with visit id and biz id only when the restaurant has
                            // payments_enabled equal to 1.
                            if (restaurant != null && detailsResponse.checkPaymentsEnabled && restaurant.payments_enabled != null && restaurant.payments_enabled == 1) {
                                Intent in = new Intent(getActivity(), PayWebviewActivity.class);
                                in.putExtra("visit_id", status.visit_id.intValue());
                                in.putExtra("bid", restaurant.biz_id);
                                startActivity(in);
                            }
                        }

                    }
                    break;

                default:
                    break;
            }
        }

    }

    /**
     * Reflection lookup of a static int field such as a generated resource id. getInt ignores its
     * object argument for static fields. Any failure becomes a RuntimeException naming the field
     * and class.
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
     * Turns a successful status list into pane choice, polling, requests and menu state. Only the
     * first entry of the list is used.
     */
    private void displayQueueStatus(QueueStatusResponse queueStatusResponse) {
        metricSourceTutorialTracking = getString(R.string.mixpanel_tutorial_value_walk_in_ready);
        // Nothing happens unless the response is not REQUEST_DENIED and the user is logged in.
        if (queueStatusResponse.getResponse().getStatus() != ServerResponseCode.REQUEST_DENIED && UserStateDataStore.getInstance().getUserState() == UserState.LOGGED_IN) {
            final List<queue_status> statusList = (List) queueStatusResponse.getResponse().getData();
            boolean inLine = false;

            if (!statusList.isEmpty()) {
                // In line means the first entry has in_line equal to 1. A queue_type of
                // "concierge", in any case, also switches on concierge mode.
                if (statusList.get(0) != null && statusList.get(0).in_line != null && statusList.get(0).in_line == 1) {
                    inLine = true;

                    if (statusList.get(0).queue_type != null && statusList.get(0).queue_type.length() > 0 && statusList.get(0).queue_type.equalsIgnoreCase("concierge")) {
                        isConciergeEnabled = true;
                    }
                }
            }

            // The status is stored even when the user is not in line, so the seated and payment
            // checks below can read it.
            if (!statusList.isEmpty() && statusList.get(0) != null) {
                status = statusList.get(0);
                ContactDataStore.getInstance().setQueue_status(status);

            }

            if (inLine) {
                // A terminated poller is replaced, because threads cannot restart. It is started
                // only from NEW, so a poller that is already running is left alone.
                if (thread.getState().name().equalsIgnoreCase(Thread.State.TERMINATED.name())) {
                    thread = new RefreshQueueStatusThread();
                }

                if (thread.getState().name().equalsIgnoreCase(Thread.State.NEW.name())) {
                    thread.start();
                }

                // Concierge parties only hide the ad pop-over here. processUIUpdate later selects
                // their pane.
                if (isConciergeEnabled) {
                    adPopOverInVisibility(true);
                } else {
                    // Once notified, a walk-in gets the checked-in pane, and visit history is
                    // fetched to fill its time-saved text. A remote party stays on the in-line
                    // pane.
                    if (status.notify_count > 0) {
                        if (status.is_remote_entry == 0) {
                            AccountVisitHistoryRequest accountVisitHistoryRequest = new AccountVisitHistoryRequest();
                            accountVisitHistoryRequest.postStickyRequest();
                            setActivePane(checkinView);
                            metricSourceTutorialTracking = getString(R.string.mixpanel_tutorial_value_walk_in_ready);
                        } else {
                            setActivePane(inLineView);
                        }

                    } else {
                        setActivePane(inLineView);
                    }

                    // Remote guest-app parties see the restaurant info, the arrival and parties
                    // cards (or the notified card once notify_count is above 0) and their party
                    // line. The promo and feedback are hidden.
                    if (status.restaurant_guest_app_enabled != 0 && status.is_remote_entry != 0) {
                        inLineInfoContainer.setVisibility(View.VISIBLE);
                        couldBeYou.setVisibility(View.GONE);
                        arrow.setVisibility(View.GONE);
                        pil_new_layout3.setVisibility(View.VISIBLE);
                        feedback.setVisibility(View.GONE);
                        contactsView.setVisibility(View.VISIBLE);
                        suggestRestaurantLayout.setVisibility(View.GONE);

                        if (status.notify_count > 0) {
                            pil_new_layout1.setVisibility(View.GONE);
                            pil_new_layout2.setVisibility(View.GONE);
                            pil_notified_remote.setVisibility(View.VISIBLE);
                        } else {
                            pil_new_layout1.setVisibility(View.VISIBLE);
                            pil_new_layout2.setVisibility(View.VISIBLE);
                            pil_notified_remote.setVisibility(View.GONE);
                        }
                        formatArriveByTime(status);
                        partiesAhead(status);
                        setPartyOf(status);


                    } else {
                        inLineInfoContainer.setVisibility(View.GONE);
                        couldBeYou.setVisibility(View.VISIBLE);
                        metricSourceTutorialTracking = getString(R.string.mixpanel_tutorial_value_walk_in_line);
                        if (status.restaurant_guest_app_enabled == 0) {
                            arrow.setVisibility(View.GONE);
                            couldBeYouText.setText(getText(R.string.fragment_linus_live_outside_the_line));
                        } else {
                            arrow.setVisibility(View.VISIBLE);
                            couldBeYouText.setText(getText(R.string.fragment_linus_this_could_be_you));
                        }

                        pil_new_layout1.setVisibility(View.GONE);
                        pil_new_layout2.setVisibility(View.GONE);
                        pil_notified_remote.setVisibility(View.GONE);
                        feedback.setVisibility(View.VISIBLE);
                        contactsView.setVisibility(View.VISIBLE);
                        pil_new_layout3.setVisibility(View.VISIBLE);
                        suggestRestaurantLayout.setVisibility(View.GONE);
                    }

                }

                // Details are requested only while no restaurant with a positive id is held.
                // Concierge parties are looked up by restaurant id, others by biz id.
                if (restaurant == null || restaurant.restaurant_id == null || restaurant.restaurant_id <= 0) {
                    RestaurantDetailsRequest request = new RestaurantDetailsRequest();
                    if (isConciergeEnabled) {
                        request.setRestaurant_id(status.restaurant_id);
                    } else {
                        request.setBiz_id(String.valueOf(status.getBiz_id()));
                    }
                    request.postRequest();
                }

                currentlyInLine = true;

                // Outside a pull-to-refresh the timestamp is set once, then renewed only after
                // more than 30000 ms. For example, a status 40 s after the stamp renews it, while
                // one 10 s after does not.
                if (refresh == false) {
                    if (timeinmillsec == 0) {
                        timeinmillsec = Calendar.getInstance().getTimeInMillis();
                    } else if (Calendar.getInstance().getTimeInMillis() - timeinmillsec > 30000) {
                        timeinmillsec = Calendar.getInstance().getTimeInMillis();

                    }
                    refresh = false;
                }
                refresh = false;
                // Redraws the menu so the leave item appears now that currentlyInLine is true.
                getActivity().supportInvalidateOptionsMenu();

                // updateMaps depends on the status and restaurant stored above. processUIUpdate
                // then fills the pane chosen earlier.
                updateMaps();
                processUIUpdate(status);

            } else {
                // Not in line: the ad pop-over is hidden, the not-in-line pane is shown and the
                // leave item is removed.
                adPopOverInVisibility(true);

                setActivePane(notInLineView);
                currentlyInLine = false;

                getActivity().supportInvalidateOptionsMenu();

                if (refresh == false) {
                    if (timeinmillsec == 0) {
                        timeinmillsec = Calendar.getInstance().getTimeInMillis();
                    } else if (Calendar.getInstance().getTimeInMillis() - timeinmillsec > 30000) {
                        timeinmillsec = Calendar.getInstance().getTimeInMillis();
                    }
                    refresh = false;

                    // After seating, unless this visit's payment-leave flag is stored, details are
                    // requested with checkPaymentsEnabled set so the handler may open payment.
                    // This is skipped when a restaurant is already held or during pull-to-refresh.
                    if (status != null && status.is_seated != null && status.is_seated == 1 &&
                            !NWPreferences.getPaymentsLeaveWithVisitId(getActivity(), status.visit_id)) {
                        boolean run = true;
                        if (restaurant != null && restaurant.restaurant_id != null && restaurant.restaurant_id > 0) {
                            run = false;
                        }
                        if (run) {
                            RestaurantDetailsRequest request = new RestaurantDetailsRequest();
                            if (isConciergeEnabled) {
                                request.setRestaurant_id(status.restaurant_id);
                            } else {
                                request.setBiz_id(String.valueOf(status.getBiz_id()));
                            }
                            request.checkPaymentsEnabled = true;
                            request.postRequest();
                        }
                    }
                }
                refresh = false;

                if (statusList != null && statusList.size() > 0 && statusList.get(0) != null &&
                        statusList.get(0).concierge_end_reason != null) {
                    String msg = statusList.get(0).concierge_end_reason;


                    // A non-empty concierge end reason shows the cancelled dialog once, with the
                    // trimmed restaurant phone or a blank value.
                    if (msg != null && msg.length() > 0 && !dialogShown) {
                        dialogShown = true;
                        DialogHelper.showConciergeRequestCancelledDialog(getActivity(), restaurant != null && restaurant.phone != null && restaurant.phone.length() > 0 ? restaurant.phone.trim() : "");
                    }
                }
            }
        }
    }

    /**
     * Builds the party line. A first name with party_size 4 gives the name plus " - Party of 4";
     * with no name it is just "Party of 4"; size 0 leaves only the name.
     */
    private void setPartyOf(queue_status status) {
        TextView name = (TextView) pil_new_layout3.findViewById(R.id.name);
        TextView notes = (TextView) pil_new_layout3.findViewById(R.id.notes);
        String partySize = "";

        if (UserStateDataStore.getInstance().getUserInformation().firstName != null && UserStateDataStore.getInstance().getUserInformation().firstName.length() > 0) {
            partySize = UserStateDataStore.getInstance().getUserInformation().firstName;
        }
        if (status.party_size > 0) {
            if (partySize.length() > 0) {
                partySize = partySize + " - Party of " + status.party_size;
            } else {
                partySize = "Party of " + status.party_size;
            }
        }
        name.setText(partySize);

        // Notes are written only when non-empty, so an earlier value stays on screen otherwise.
        if (UserStateDataStore.getInstance().getNotes() != null && UserStateDataStore.getInstance().getNotes().length() > 0) {
            notes.setText(UserStateDataStore.getInstance().getNotes());
        }

    }

    /**
     * Fills the parties-ahead text from a template whose "*" is replaced by the count, with
     * "parties" changed to "party" for exactly one.
     */
    private void partiesAhead(queue_status status) {
        AnimationDrawable myAnimationDrawable = (AnimationDrawable) anim.getDrawable();
        String partiesAhead = getResources().getString(R.string.parties_ahead);

        if (status.parties_ahead > 0) {
            if (status.parties_ahead == 1) {
                partiesAhead = partiesAhead.replace("parties", "party");
            }
            parties_ahead.setText(partiesAhead.replace("*", "" + status.parties_ahead));
            // The waiting animation is restarted from its first frame whenever someone is ahead,
            // and stopped when nobody is.
            if (myAnimationDrawable.isRunning()) {
                myAnimationDrawable.stop();
            }
            myAnimationDrawable.start();

        } else {
            parties_ahead.setText(getResources().getString(R.string.check_in));
            if (myAnimationDrawable.isRunning()) {
                myAnimationDrawable.stop();
            }


        }
    }

    /**
     * Arrival line. A positive arrival_time shows checked in. Otherwise arrive_by_time is parsed
     * in the device's default time zone; an empty value leaves the text unchanged.
     */
    private void formatArriveByTime(queue_status status) {

        if (status.arrival_time > 0) {
            arrive_by.setText(getString(R.string.you_are_checked_in));
            say_hello.setVisibility(View.GONE);
            clockIcon.setImageResource(R.drawable.ic_pil_checkedin);


        } else if (status.arrive_by_time.length() > 0) {

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date date = null;
            try {
                date = sdf.parse(status.arrive_by_time);
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                // Twelve-hour clock with HOUR 0 shown as 12 and minutes zero-padded. For example,
                // HOUR_OF_DAY 13 with minute 5 gives "1:05" followed by PM from the branches
                // below.
                String finalData = getString(R.string.suggested_arrival_time) + " " + (cal.get(Calendar.HOUR) == 0 ? 12 : cal.get(Calendar.HOUR)) + ":" + (cal.get(Calendar.MINUTE) < 10 ? "0" + cal.get(Calendar.MINUTE) : cal.get(Calendar.MINUTE));
                int hour = cal.get(Calendar.HOUR_OF_DAY);

                if (hour == 0) {
                    finalData += " AM";
                } else if (hour < 12) {
                    finalData += " AM";

                } else if (hour == 12) {
                    finalData += " PM";
                } else {
                    finalData += " PM";
                }

                // Time left, shown only while the arrival is in the future. For example, 3,750,000
                // ms gives 3750 s, 1 hr with 150 s left, ceil(150/30)=5, 5/2 truncated to 2, so "
                // (1 hr 2 min)". 151 s left would round up to 3 min.
                long diff = cal.getTimeInMillis() - Calendar.getInstance().getTimeInMillis();
                if (diff > 0) {
                    long seconds = diff / 1000;
                    if (seconds > 1) {
                        int hours = (int) seconds / 3600;
                        long secondsLeft = seconds - (hours * 3600);
                        double minute = Math.ceil(secondsLeft / 30.0);
                        int minute2 = (int) ((minute / 2));
                        finalData += " (" + (hours > 0 ? "" + hours + " hr " : "") + minute2 + " min)";
                    } else {
                        finalData += " (" + 0 + " min)";
                    }
                }

                arrive_by.setText(finalData);


            } catch (ParseException e) {
                // An unparsable time is only printed, and the arrival text keeps its previous
                // value.
                e.printStackTrace();
            }
        }

    }

    /**
     * Visit history, requested when a walk-in is notified. It feeds the time-saved message on the
     * checked-in pane.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AccountVisitHistoryResponse accountVisitsResponse) {
        EventBus.getDefault().removeStickyEvent(accountVisitsResponse);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((RootActivity) getActivity()).lockFilterAdapter();
            }
        });
        if (accountVisitsResponse.getResponse().getStatus() != null) {
            switch (accountVisitsResponse.getResponse().getStatus()) {
                case SUCCESS:
                    List<consumer> consumers = (List) accountVisitsResponse.getResponse().getData();
                    DrawerAdapter.updateSingleRef();
                    // Visits are used only when the first consumer has some and the stored phone
                    // is non-empty. Otherwise the generic message is shown.
                    if (!consumers.isEmpty() && !UserStateDataStore.getInstance().getUserInformation().phone.isEmpty()
                            && consumers.get(0) != null && consumers.get(0).getVisits().size() > 0) {
                        consumer consumer = consumers.get(0);
                        getTutorialTime(consumer.getVisits());
                    } else {
                        getTutorialTime(null);
                    }
                    break;
                // Both authorization failures show the account dialog. Other statuses toast the
                // server's message.
                case NOT_AUTHORIZED:
                    DialogHelper.showAccountAlreadyRegisteredDialog(getActivity());
                    break;
                case REQUEST_DENIED:
                    DialogHelper.showAccountAlreadyRegisteredDialog(getActivity());
                    break;
                default:
                    DialogHelper.showToast(getActivity(), accountVisitsResponse.getResponse().getMessage());
                    break;
            }
        }
    }

    private void getTutorialTime(List<visit> visits) {
        // Order matters: the check-in text objects must load before findtheSeatedTime, because
        // findtheCheckedinMsg reads checkinObjects.
        createTutorialObject();
        findtheSeatedTime(visits);
    }

    /**
     * Finds the visit whose id equals the current status visit id, ignoring case, and takes its
     * INDIVIDUAL time-saved minutes; the last such entry wins. No visits or no match leaves 0.
     */
    private void findtheSeatedTime(List<visit> visits) {
        int totalTimeSaved = 0;

        if (visits == null) {
            findtheCheckedinMsg(totalTimeSaved);
            return;
        }
        for (visit visit : visits) {
            if (visit.id.equalsIgnoreCase(status.visit_id.toString())) {
                for (time_saved timeSaved : visit.time_saved) {
                    if (timeSaved.getTimeType().equals(time_saved.TimeType.INDIVIDUAL)) {
                        totalTimeSaved = timeSaved.getMinutes();
                    }
                }
                break;
            }
        }
        findtheCheckedinMsg(totalTimeSaved);
    }

    private void findtheCheckedinMsg(int totalTimeSaved) {
        // Collects every object whose minimumWait to maximumWait range includes the saved minutes,
        // then picks one at random. For example, 20 minutes matches both 10–30 and 15–25.
        if (totalTimeSaved > 0) {
            ArrayList<CheckinObject> matchFound = new ArrayList<>();

            for (CheckinObject obj : checkinObjects) {
                if (obj.minimumWait <= totalTimeSaved && obj.maximumWait >= totalTimeSaved) {
                    matchFound.add(obj);

                }
            }

            int size = matchFound.size();
            Random rand = new Random();

            CheckinObject checkedOject = matchFound.get(size > 0 ? rand.nextInt(size) : 0);
            // The placeholders are filled in the text currently shown, using the chosen object's
            // phrases.
            pilCheckinText1.setText(pilCheckinText1.getText().toString().replace("(time)", totalTimeSaved + "").replace("(do a thing)", checkedOject.doAThing));

            pilCheckinText2.setText(pilCheckinText2.getText().toString().replace("(that thing)", checkedOject.thatThing).replace("(do a thing)", checkedOject.doAThing));
        } else {
            // No time saved: fixed placeholder copy is shown instead of an activity suggestion.
            pilCheckinText1.setText("Looking for activities");
            pilCheckinText2.setText("There are so many better things to do than wait in line, so we’re searching for the right one for you.");
        }


    }

    /**
     * Reads the whole check-in text asset into one buffer sized by available(), decoding it as
     * UTF-8. Any IOException is printed and null is returned.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = getActivity().getAssets().open("checkintext.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    public void createTutorialObject() {
        try {
            JSONArray jsonArray = new JSONArray(loadJSONFromAsset());
            // A fresh list is assigned before parsing, so a JSONException on a later element
            // leaves the objects parsed up to that point.
            checkinObjects = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                CheckinObject checkInObject = new CheckinObject(jsonArray.getJSONObject(i));
                checkinObjects.add(checkInObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passing true hides the pop-over and its spacer and calls the user store's account-data
     * check; false shows both again.
     */
    private void adPopOverInVisibility(boolean inVisible) {
        if (inVisible) {
            UserStateDataStore.getInstance().findAccountDataStatus();
            RestaurantDataStore.getInstance();
            adPopOver.setVisibility(View.GONE);
            marginCreator.setVisibility(View.GONE);
        } else {
            adPopOver.setVisibility(View.VISIBLE);
            marginCreator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides all four panes, then shows the given one. Passing one of them leaves exactly that pane
     * visible, and the loading view is always hidden.
     */
    private void setActivePane(View activePane) {
        loadingLinusView.setVisibility(View.GONE);
        notInLineView.setVisibility(View.GONE);
        inLineView.setVisibility(View.GONE);
        checkinView.setVisibility(View.GONE);

        activePane.setVisibility(View.VISIBLE);
    }

    private void setStatusMessage(String message) {
        statusMessage.setText(message);
    }


    private void initLayoutReferences() {
        // The change-of-plans dialog is rebuilt on every resume, sized to full width and content
        // height, and its views are bound just below.
        changeOfPlansDialog = new Dialog(getActivity(), R.style.Dialog);
        changeOfPlansDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        changeOfPlansDialog.setContentView(R.layout.dialog_change_of_plans);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = changeOfPlansDialog.getWindow();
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
        TextView findARestaurant = (TextView)notInLineView.findViewById(R.id.find_a_res);
        // "Find a restaurant" swaps this screen for the restaurant list and then refreshes the
        // navigation drawer.
        findARestaurant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                RootActivity parent = (RootActivity)getActivity();
                RestaurantListFragment fragment = new RestaurantListFragment();
                parent.switchToFragment(fragment, false);
                ((RootActivity)getActivity()).updateDrawer();
            }
        });

        inLineRestaurantName = (TextView) getView().findViewById(R.id.fragment_linus_in_line_textview_restaurant_name);
        inLineView = (LinearLayout) getView().findViewById(R.id.fragment_linus_view_in_line);
        checkinView = (LinearLayout) getView().findViewById(R.id.fragment_linus_overlay_seated);
        pilCheckinText1 = (TextView) getView().findViewById(R.id.pil_checkin_text1);
        pilCheckinText2 = (TextView) getView().findViewById(R.id.pil_checkin_text2);
        statusMessage = (TextView) getView().findViewById(R.id.fragment_linus_line_status_message);
        linusSpots[0] = (ImageView) getView().findViewById(R.id.linus_spot_0);
        linusSpots[1] = (ImageView) getView().findViewById(R.id.linus_spot_1);
        linusSpots[2] = (ImageView) getView().findViewById(R.id.linus_spot_2);
        linusSpots[3] = (ImageView) getView().findViewById(R.id.linus_spot_3);
        linusSpots[4] = (ImageView) getView().findViewById(R.id.linus_spot_4);
        linusSpots[5] = (ImageView) getView().findViewById(R.id.linus_spot_5);
        linusSpots[6] = (ImageView) getView().findViewById(R.id.linus_spot_6);
        linusSpots[7] = (ImageView) getView().findViewById(R.id.linus_spot_7);
        linusSpots[8] = (ImageView) getView().findViewById(R.id.linus_spot_8);
        linusSpots[9] = (ImageView) getView().findViewById(R.id.linus_spot_9);
        linusSpots[10] = (ImageView) getView().findViewById(R.id.linus_spot_10);
        linusSpots[11] = (ImageView) getView().findViewById(R.id.linus_spot_11);

        couldBeYou = (View) getView().findViewById(R.id.could_be_you);
        arrow = (ImageView) getView().findViewById(R.id.arrow);
        couldBeYouText = (TextView) getView().findViewById(R.id.could_be_you_label);
        // Both tutorial links pass metricSourceTutorialTracking as read at tap time, so they
        // report the source set by the latest status.
        getView().findViewById(R.id.find_out_how).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               TutorialPILDialogFragment introDialog = TutorialPILDialogFragment.newInstance(R.style.NWFullscreenDialog);
                introDialog.setSource(metricSourceTutorialTracking);
                introDialog.show(getFragmentManager(), null);
            }
        });

        checkinView.findViewById(R.id.find_out_how_notified).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TutorialPILDialogFragment introDialog = TutorialPILDialogFragment.newInstance(R.style.NWFullscreenDialog);
                introDialog.setSource(metricSourceTutorialTracking);
                introDialog.show(getFragmentManager(), null);
            }
        });


        profileImageView = (CircleImageView) getView().findViewById(R.id.activity_ct_profile_image);
        gallary = (LinearLayout) getView().findViewById(R.id.gallaryId);
        adPopOver = (FrameLayout) getView().findViewById(R.id.ad_pop_over);
        marginCreator = (LinearLayout) getView().findViewById(R.id.marginCreator);
        TextView header = (TextView) getView().findViewById(R.id.ad_profile_header);
        header.setTypeface(null, Typeface.BOLD);
        partiesAheadLayout = (LinearLayout) getView().findViewById(R.id.parties_ahead_layout);
        placeInLineGraphic = (RelativeLayout) getView().findViewById(R.id.fragment_linus_view_place_in_line_graphic);
        checkWithHost = (LinearLayout) getView().findViewById(R.id.check_with_host);
        conciergeRequest = (LinearLayout) getView().findViewById(R.id.request_pending);
        confirmRequest = (LinearLayout) getView().findViewById(R.id.request_confirmed);
        suggestRestaurantLayout = (LinearLayout) getView().findViewById(R.id.suggest_restaurant);
        scrollView = ((ScrollView) getView().findViewById(R.id.scroll_view));

        pullToRefresh = (GeneralSwipeRefreshLayout) getView().findViewById(R.id.pullToRefresh);
        // The refresh gesture may start only when the scroll view cannot scroll further up,
        // meaning its content is at the top.
        pullToRefresh.setOnChildScrollUpListener(new GeneralSwipeRefreshLayout.OnChildScrollUpListener() {
            @Override
            public boolean canChildScrollUp() {
                return (scrollView != null && scrollView.canScrollVertically(-1));
            }
        });
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh flag is set before the request so displayQueueStatus skips the
                // timestamp and seated-payment checks for this response.
                refresh = true;

                requestQueueStatus();
            }
        });

        empty_list = (TextView) getView().findViewById(R.id.empty_list);

        pass = (ImageView) getView().findViewById(R.id.pass);
        vote = (ImageView) getView().findViewById(R.id.vote);


        close = (TextView) getView().findViewById(R.id.close_suggestion);
        // Close collapses the suggestion section over 500 ms. The layout field it reads is
        // assigned a few lines later, which works because it is read only when tapped.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExpandAnimation ani = new ExpandAnimation(suggest_restaurant_layout, 500);
                suggest_restaurant_layout.startAnimation(ani);

            }
        });

        suggest_restaurant_layout = (RelativeLayout) getView().findViewById(R.id.suggest_restaurant_layout);
        inLineInfoContainer = (View) inLineView.findViewById(R.id.fragment_linus_in_line_info_container);
        pil_new_layout1 = (RelativeLayout) getView().findViewById(R.id.pil_layout1);
        pil_new_layout2 = (RelativeLayout) getView().findViewById(R.id.pil_layout2);
        pil_notified_remote = (RelativeLayout) getView().findViewById(R.id.pil_checked_in_remote);
        pil_new_layout3 = (RelativeLayout) getView().findViewById(R.id.pil_layout3);
        // The message links on the arrival card and on the notified-remote card both open the same
        // message dialog.
        pil_new_layout1.findViewById(R.id.message_the_restaurant).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send_message();
            }
        });
        pil_notified_remote.findViewById(R.id.message_the_restaurant).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send_message();
            }
        });
        contactsView = (LinearLayout) getView().findViewById(R.id.image_view);
        feedback = (LinearLayout) getView().findViewById(R.id.feedback);
        arrive_by = (TextView) getView().findViewById(R.id.arrive_by);
        say_hello = (TextView) getView().findViewById(R.id.say_hello);
        clockIcon = (ImageView) getView().findViewById(R.id.clock_icon);
        parties_ahead = (TextView) getView().findViewById(R.id.parties_ahead);
        anim = (ImageView) getView().findViewById(R.id.anim);

    }

    /**
     * Builds a bottom-anchored message dialog on a transparent background. The dialog and message
     * fields it stores are read later by sendMessageOnclickListner.
     */
    private void send_message() {
        dialog = new Dialog(getActivity(), R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_pil_new_layout4);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);


        ImageView sendMessage = (ImageView) dialog.findViewById(R.id.submit_msg);
        message = (EditText) dialog.findViewById(R.id.send_feedback_comment);
        if (restaurant == null || restaurant.biz_name == null || restaurant.biz_name.length() <= 0) {
            // The hint names the restaurant when a name is known, or falls back to the generic
            // wording.
            message.setHint("Message restaurant");
        } else {
            message.setHint("Message " + restaurant.biz_name);
        }
        // Sending starts disabled with a no-op listener. CustomTextWatcher replaces the icon and
        // listener as soon as text is typed.
        sendMessage.setClickable(false);

        message.addTextChangedListener(new CustomTextWatcher(sendMessage));
        sendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        dialog.findViewById(R.id.cancel_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        message.requestFocus();
        dialog.show();
    }

    /**
     * Slide-in from one full parent width to the left, over 500 ms and speeding up.
     */
    private Animation inFromLeftAnimation() {
        Animation inFromLeft = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_PARENT, -1.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f
        );
        inFromLeft.setDuration(500);
        inFromLeft.setInterpolator(new AccelerateInterpolator());
        return inFromLeft;
    }


    /**
     * Paints the line graphic. For example, 3 ahead gives spots 0–2 gray, 3 light blue and 4–11
     * light gray. Null marks spot 0 and returns.
     */
    private void setLinusSpot(Integer partiesAhead) {
        if (partiesAhead == null) {
            for (int i = 1; i < 12; i++) {
                linusSpots[i].setImageResource(R.drawable.ic_pil_lt_gray);
            }
            linusSpots[0].setImageResource(R.drawable.ic_pil_lt_blue);
            return;
        }
        if (partiesAhead.equals(0)) {
            for (int i = 1; i < 12; i++) {
                linusSpots[i].setImageResource(R.drawable.ic_pil_lt_gray);
            }
            linusSpots[0].setImageResource(R.drawable.ic_pil_lt_blue);


        }

        // More than 11 ahead cannot be drawn exactly, so every spot turns gray and spot 8 is
        // marked as the user.
        if (partiesAhead > 11) {
            for (int i = 0; i < 12; i++) {
                linusSpots[i].setImageResource(R.drawable.ic_pil_gray);
            }
            linusSpots[8].setImageResource(R.drawable.ic_pil_lt_blue);

        } else {
            for (int i = 0; i < 12; i++) {
                if (partiesAhead > i) {
                    linusSpots[i].setImageResource(R.drawable.ic_pil_gray);
                } else if (i == partiesAhead) {
                    linusSpots[i].setImageResource(R.drawable.ic_pil_lt_blue);
                } else {
                    linusSpots[i].setImageResource(R.drawable.ic_pil_lt_gray);
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Rebuilds the same parameters as onResume and ends the timed screen event started there.
        HashMap<String, String> map = new HashMap<>();
        map.put(getResources().getString(R.string.mixpanel_param_source), getResources().getString(R.string.mixpanel_value_PIL_legacy));

        if (restaurant != null && restaurant.restaurant_id > 0) {
            map.put(getResources().getString(R.string.mixpanel_param_biz_id), "" + restaurant.biz_id);
            map.put(getResources().getString(R.string.mixpanel_param_directory_id), "" + restaurant.restaurant_id);
        }
        if (status != null && status.visit_id > 0) {
            map.put(getResources().getString(R.string.mixpanel_param_visit_id), "" + status.visit_id);
            String type;
            if (status.restaurant_guest_app_enabled == 1) {
                type = "guest";

            } else {
                type = "host";
            }
            String partyType = status.is_remote_entry == 1 ? "remote" : "walk_in";
            map.put(getResources().getString(R.string.mixpanel_param_type), type);
            map.put(getResources().getString(R.string.mixpanel_param_party_type), partyType);
        }

        FlurryHelper.stopTimedEvent(getActivity(), getResources().getString(R.string.mixpanel_event_pil_screen_shown), map);

    }

    /**
     * Confirms leaving. Polling stops, the matching leave or cancel request is posted, stored
     * contacts are cleared and the menu item hides at once, before any response.
     */
    private class LeaveTheLineListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (thread != null)
                thread.interrupt();
            HashMap<String, String> map = new HashMap<>();
            if (restaurant != null) {
                map = FlurryHelper.addRestaurantParams(getActivity(), restaurant, map);
            }
            FlurryHelper.trackEvent(getActivity(), getResources().getString(R.string.mixpanel_event_line_left), map);
            if (!isConciergeEnabled) {
                // Walk-in and remote parties leave by biz id through a sticky request. Concierge
                // parties cancel by restaurant id and phone, which are set only when a restaurant
                // is loaded.
                LeaveQueueRequest leaveQueueRequest = new LeaveQueueRequest();
                if (restaurant != null) {
                    leaveQueueRequest.setBiz_id(String.valueOf(restaurant.getBiz_id()));
                }
                leaveQueueRequest.postStickyRequest();
            } else {
                CancelConciergeRequest conciergeRequest = new CancelConciergeRequest();
                if (restaurant != null) {
                    conciergeRequest.setRestaurant_id(String.valueOf(restaurant.getRestaurant_id()));
                    conciergeRequest.setPhone(UserStateDataStore.getInstance().getUserInformation().phone);
                }
                conciergeRequest.postRequest();
            }
            // Clearing the contact store and saved contacts makes the next party start empty, and
            // the refresh flag tells the store to reload.
            ContactDataStore.getInstance().clearData();

            NWPreferences.setStoreSelectedContacts(PILFragment.this.getActivity(),null);
            ContactDataStore.getInstance().setRefreshContacts(true);
            changeOfPlansDialog.dismiss();
            currentlyInLine = false;
            getActivity().supportInvalidateOptionsMenu();
        }
    }

    private class CallRestaurantListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The call-restaurant button only closes the dialog.
            changeOfPlansDialog.dismiss();
        }
    }

    /**
     * Polls the queue status until interrupted.
     */
    class RefreshQueueStatusThread extends Thread {
        @Override
        public void run() {
            try {
                while (true) {
                    Thread.sleep(REFRESH_INTERVAL);
                    requestQueueStatus();
                }
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Adapter over the suggestion list. getItem and getItemId both return the position, not the
     * Data.
     */
    public class SuggestRestaurantAnimationAdapter extends BaseAdapter {

        public final List<Data> parkingList;

        public final Context context;

        private SuggestRestaurantAnimationAdapter(final List<Data> apps, final Context context) {
            this.parkingList = apps;
            this.context = context;
        }

        @Override
        public int getCount() {
            return parkingList.size();
        }

        @Override
        public Object getItem(final int position) {
            return position;
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, View rowView, final ViewGroup parent) {

            if (rowView == null) {
                // A view is inflated only when none is recycled. The holder is stored as its tag
                // so recycled views skip the lookups.
                rowView = getActivity().getLayoutInflater().inflate(R.layout.suggest_item, parent, false);
                // configure view holder
                viewHolder = new ViewHolder();
                viewHolder.DataText = (TextView) rowView.findViewById(R.id.name);
                viewHolder.background = (FrameLayout) rowView.findViewById(R.id.background);
                viewHolder.cardImage = (ImageView) rowView.findViewById(R.id.suggestion_image);
                viewHolder.neighborhood = (TextView) rowView.findViewById(R.id.neighborhood);
                viewHolder.restaurant_details = (LinearLayout) rowView.findViewById(R.id.restaurant_details);
                rowView.setTag(viewHolder);
            } else viewHolder = (ViewHolder) rowView.getTag();

            // Text fields and the image are rebound on every call, because recycled views still
            // show the previous card.
            viewHolder.DataText.setText("" + parkingList.get(position).getDescription());
            viewHolder.neighborhood.setText(parkingList.get(position).getNeighborhood());

            // Loads the card image asynchronously, with a placeholder shown until it arrives.
            Glide.with(getActivity()).load(parkingList.get(position).getImagePath()).apply(new RequestOptions().placeholder(R.drawable.img_placeholder_promoted)).into(viewHolder.cardImage);
            return rowView;
        }
    }

    /**
     * Per-card view references. background is static, so every holder shares the one reference set
     * most recently, which is the view removeBackground hides.
     */
    public static class ViewHolder {
        public TextView DataText;
        public ImageView cardImage;
        public static FrameLayout background;
        public TextView neighborhood;
        public LinearLayout restaurant_details;
    }

    private class CustomTextWatcher implements TextWatcher {
        private final ImageView sendMessage;

        public CustomTextWatcher(ImageView sendMessage) {
            this.sendMessage = sendMessage;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Non-empty text turns the button blue and attaches the sending listener, which also makes
         * it clickable. Empty text turns it grey and removes the listener.
         */
        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() > 0) {
                sendMessage.setImageResource(R.drawable.btn_pil_send_msg_blue);
                sendMessage.setOnClickListener(new sendMessageOnclickListner());
            } else {
                sendMessage.setImageResource(R.drawable.btn_pil_send_msg_grey);
                sendMessage.setOnClickListener(null);
            }
        }
    }

    private class sendMessageOnclickListner implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Sends the message field's current text as a visit message, then closes the dialog
            // without waiting for a response.
            SendVisitMessageRequest request = new SendVisitMessageRequest();
            request.setMessage(message.getText().toString());
            request.postRequest();
            dialog.dismiss();
        }

    }
}
