/*
 * Hosts the main screen: a toolbar, a left menu drawer and a right filter drawer around one
 * fragment container that starts on the restaurant list. onCreate builds the views, the shared
 * ActionBarDrawerToggle and both adapters and starts two background services. onResume rebuilds
 * both drawer lists, registers on EventBus, posts sticky status requests and matches the menu
 * selection to the fragment currently shown. Screen changes from the menu go through
 * switchToFragment, which replaces the container, adds a back stack entry, locks the filter drawer
 * on screens other than list and map, and can delay the commit until the drawers close by swapping
 * in a temporary drawer listener. Deep-link data in the intent is parsed in onStart and stored as
 * flags in UserStateDataStore, and analytics events go out through FlurryHelper at launch, resume,
 * drawer changes and permission results.
 */
package com.lanridex.consumer.activities;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Configuration;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.mixpanel.android.mpmetrics.OnMixpanelUpdatesReceivedListener;
import com.lanridex.consumer.R;
import com.lanridex.consumer.adapters.DrawerAdapter;
import com.lanridex.consumer.adapters.FilterAdapter;
import com.lanridex.consumer.application.NWApplication;
import com.lanridex.consumer.datastore.UserStateDataStore;
import com.lanridex.consumer.fragments.AccountProfileFragment;
import com.lanridex.consumer.fragments.AppSettingsFragment;
import com.lanridex.consumer.fragments.LinusFragment;
import com.lanridex.consumer.fragments.PILFragment;
import com.lanridex.consumer.fragments.RestaurantListFragment;
import com.lanridex.consumer.fragments.RestaurantMapFragment;
import com.lanridex.consumer.helpers.ActivityStackHelper;
import com.lanridex.consumer.helpers.DialogHelper;
import com.lanridex.consumer.helpers.FacebookIntegrationHelper;
import com.lanridex.consumer.helpers.FlurryHelper;
import com.lanridex.consumer.helpers.GPSTracker;
import com.lanridex.consumer.helpers.GoogleCloudMessagingHelper;
import com.lanridex.consumer.helpers.ImageSelectorHelper;
import com.lanridex.consumer.helpers.LocationHelper;
import com.lanridex.consumer.models.queue_status;
import com.lanridex.consumer.models.user_status;
import com.lanridex.consumer.requestmodels.account.GetUserStatusRequest;
import com.lanridex.consumer.requestmodels.account.GetUserStatusResponse;
import com.lanridex.consumer.requestmodels.account.QueueStatusRequest;
import com.lanridex.consumer.services.DataService;
import com.lanridex.consumer.services.QueueStatusRequestProcessor;
import com.lanridex.consumer.util.DeviceDetails;
import com.lanridex.consumer.util.FragmentIdList;
import com.lanridex.consumer.util.NWPreferences;
import com.lanridex.consumer.util.UserState;
import com.lanridex.consumer.util.YelpModalBannerHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Implements the Mixpanel updates listener so onMixpanelUpdatesReceived can join experiments.
 * onCreate registers it before the brought-to-front check, so both setup paths register it, and
 * onDestroy removes it.
 */
public class RootActivity extends AppCompatActivity implements OnMixpanelUpdatesReceivedListener {

    /**
     * Static, so every onCreate and onResume overwrites it with that instance's layout. Listeners
     * and methods that use it act on whichever RootActivity was created or resumed last.
     */
    public static DrawerLayout drawerLayout;
    /**
     * Menu drawer adapter, created empty in onCreate and filled by initializeDrawerAdapter on each
     * onResume or updateDrawer call. Its selected id marks the current screen: onResume maps
     * profile to 0, list to 1, map to 2, place in line to 3 and settings to 4.
     */
    private DrawerAdapter drawerAdapter;
    /**
     * Right-hand filter list, tagged "filter" so the drawer toggle can tell which drawer closed.
     * The login item also passes it to setDrawerLockMode to lock the drawer that holds it.
     */
    private ListView filterList;
    private FilterAdapter filterAdapter;
    public CoordinatorLayout coordinatorLayout;
    /**
     * Default listener of drawerLayout. switchToFragment and the login item install temporary
     * listeners and put this one back in their onDrawerClosed, and onResume installs it again.
     */
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Created and started only in onCreate's normal branch. onStart, onResume, onPause, onStop and
     * onActivityResult forward to it.
     */
    private LocationHelper helper;
    /**
     * Set by provideFacebookHelper and cleared by logOut. onActivityResult forwards results to it
     * only while it is non-null.
     */
    private FacebookIntegrationHelper facebookHelper;
    /**
     * Request code passed with the location permission request. onRequestPermissionsResult does
     * not read the code and matches results by permission name.
     */
    private static final int REQUEST_LOCATION = 0;
    public static final int RESTAURANT_DETAILS_REQUEST_CODE = 3;
    /**
     * Read and written only through isDetailsCalled and setDetailsCalled.
     */
    private boolean detailsCalled;
    ActionBar mActionbar;
    private queue_status status;
    /**
     * Header view of the filter list, holding the Done button that closes the filter drawer. It is
     * inflated once in onCreate.
     */
    ViewGroup filterheader ;
    /**
     * Set in onStart when the Branch session starts, and used by onStop to close that session.
     */
    Branch branch ;

    public ListView getFilterList() {
        return filterList;
    }

    public void setFilterList(ListView filterList) {
        this.filterList = filterList;
    }

    public FilterAdapter getFilterAdapter() {
        return filterAdapter;
    }

    public LocationHelper getHelper() {
        return helper;
    }

    public void setFilterAdapter(FilterAdapter filterAdapter) {
        this.filterAdapter = filterAdapter;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes the configuration change on so the toggle can update its drawer indicator.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the hamburger or arrow indicator with the drawer state after any instance state is
        // restored.
        drawerToggle.syncState();
    }


    /**
     * Drops the Facebook helper handed in by the profile screen; the location helper stays.
     */
    public void logOut(){
        facebookHelper = null ;
    }

    public void provideFacebookHelper(FacebookIntegrationHelper facebookHelper) {
        this.facebookHelper = facebookHelper;
    }

    public ViewGroup getFilterheader() {
        return filterheader;
    }

    public void setFilterheader(ViewGroup filterheader) {
        this.filterheader = filterheader;
    }

    /**
     * Sets up the screen in a fixed order. The toolbar must become the support action bar before
     * mActionbar is read, and drawerLayout, drawerToggle and both adapters must exist before
     * switchToFragment runs at the end. If the intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT, the
     * activity finishes and skips all of this, so helper, drawerToggle, mActionbar and
     * coordinatorLayout stay null for that instance.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        }
        super.onCreate(savedInstanceState);

        FlurryHelper.configureCrashlytics(this);
        setContentView(R.layout.activity_root);
        MixpanelAPI mixRef = FlurryHelper.getMixpanelRef(this);
        // Registered before the early-finish check, so the removal in onDestroy has a matching
        // registration on both paths.
        mixRef.getPeople().addOnMixpanelUpdatesReceivedListener(this);
        if((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0){
            finish();
        }
        else {
            NWPreferences.showSnackBar(this, true);
            helper = new LocationHelper(this);
            // The location helper's onCreate must run before the onStart and onResume forwards in
            // the lifecycle methods below.
            helper.onCreate();

            startDataService();

            // Set up a Toolbar.
            Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
            // Must come before getSupportActionBar below, which returns null until a toolbar or
            // action bar has been set.
            setSupportActionBar(toolbar);

            com.readystatesoftware.systembartint.SystemBarTintManager tintManager = new com.readystatesoftware.systembartint.SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setNavigationBarTintEnabled(true);

            //to change the status bar color
            tintManager.setTintColor(getResources().getColor(R.color.colorPrimaryDark));
            mActionbar = getSupportActionBar();
            // Titles stay empty. switchToFragment, onResume and onBackPressed clear the title
            // again.
            mActionbar.setTitle("");

            coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
            // Set up the DrawerLayout.
            drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

            // Set up the drawer's list view with items and click listener.
            ListView drawerList = (ListView) findViewById(R.id.fragment_activity_root_drawer_list);
            // The "menu" and "filter" tags let the toggle's callbacks, which only receive the
            // drawer view, tell which drawer changed.
            drawerList.setTag("menu");

            // Set up the filter drawer's list view with items and click listener.
            filterList = (ListView) findViewById(R.id.fragment_activity_root_filter_list);
            filterList.setTag("filter");
            LayoutInflater inflater = getLayoutInflater();
            // Inflated with the list as parent but not attached, so the header gets list layout
            // params. addHeaderView below attaches it.
            filterheader = (ViewGroup) inflater.inflate(R.layout.header, filterList, false);
            filterheader.findViewById(R.id.action_filter_done).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 8388613 = end gravity (filter drawer)
                    drawerLayout.closeDrawer(8388613);
                }
            });
            // Added as a non-selectable header, so it takes list position 0 and the filter items
            // start at position 1.
            filterList.addHeaderView(filterheader, null, false);

            // The adapter starts empty. Its items are added later by initializeDrawerAdapter,
            // called from onResume.
            drawerAdapter = new DrawerAdapter(this);
            drawerList.setAdapter(drawerAdapter);

            // Configure the drawer's animation/listeners.
            drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.activity_nw_root_open_drawer_description, R.string.activity_nw_root_close_drawer_description) {

                @Override
                public void onDrawerClosed(View drawerView) {
                    // Turns the drawer indicator back on, because opening the filter drawer turns
                    // it off.
                    setDrawerIndicatorEnabled(true);
                    // A closed filter drawer logs the close action with the current favorites and
                    // newly-added states as yes/no values. A closed menu drawer logs only the
                    // action.
                    if(drawerView.getTag()!=null && drawerView.getTag().equals("filter")) {
                        Map<String, String> props = new HashMap<String, String>();
                        props.put(getResources().getString(R.string.mixpanel_param_action), getResources().getString(R.string.mixpanel_value_close));
                        UserStateDataStore ds = UserStateDataStore.getInstance();
                        props.put(getResources().getString(R.string.mixpanel_param_show_favorites), ds.isInFavoritesView() ? getResources().getString(R.string.mixpanel_value_yes) : getResources().getString(R.string.mixpanel_value_no));
                        props.put(getResources().getString(R.string.mixpanel_param_show_new), ds.isInFilterView() ? getResources().getString(R.string.mixpanel_value_yes) : getResources().getString(R.string.mixpanel_value_no));

                        FlurryHelper.trackEvent(RootActivity.this, getResources().getString(R.string.mixpanel_filter_drawer_clicked), props);

                    }
                    if(drawerView.getTag()!=null && drawerView.getTag().equals("menu")){
                        Map<String, String> props = new HashMap<String, String>();
                        props.put(getResources().getString(R.string.mixpanel_param_action), getResources().getString(R.string.mixpanel_value_close));
                        FlurryHelper.trackEvent(RootActivity.this, getResources().getString(R.string.mixpanel_drawer_clicked), props);
                    }


                    // Restores the home button after any drawer closes and refreshes the options
                    // menu for the visible screen.
                    mActionbar.setDisplayHomeAsUpEnabled(true);
                    mActionbar.setHomeButtonEnabled(true);
                    supportInvalidateOptionsMenu();
                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    // 8388613 = end gravity (filter drawer), 8388611 = start gravity (menu drawer)
                    if (drawerLayout.isDrawerOpen(8388613)) {
                        drawerLayout.closeDrawer(8388611);
                        // Clears the search text each time the filter drawer opens.
                        UserStateDataStore.getInstance().setFilteredText("");
                        setDrawerIndicatorEnabled(false);
                        Map<String, String> props = new HashMap<String, String>();
                        props.put(getResources().getString(R.string.mixpanel_param_action), getResources().getString(R.string.mixpanel_value_open));
                        UserStateDataStore ds = UserStateDataStore.getInstance();
                        props.put(getResources().getString(R.string.mixpanel_param_show_favorites), ds.isInFavoritesView() ? getResources().getString(R.string.mixpanel_value_yes) : getResources().getString(R.string.mixpanel_value_no));
                        props.put(getResources().getString(R.string.mixpanel_param_show_new), ds.isInFilterView() ? getResources().getString(R.string.mixpanel_value_yes) : getResources().getString(R.string.mixpanel_value_no));
                        FlurryHelper.trackEvent(RootActivity.this, getResources().getString(R.string.mixpanel_filter_drawer_clicked), props);

                        supportInvalidateOptionsMenu();
                    }
                    if (drawerLayout.isDrawerOpen(8388611)) {
                        drawerLayout.closeDrawer(8388613);
                        UserStateDataStore.getInstance().setFilteredText("");
                        setDrawerIndicatorEnabled(true);
                        Map<String, String> props = new HashMap<String, String>();
                        props.put(getResources().getString(R.string.mixpanel_param_action), getResources().getString(R.string.mixpanel_value_open));

                        FlurryHelper.trackEvent(RootActivity.this, getResources().getString(R.string.mixpanel_drawer_clicked), props);

                        supportInvalidateOptionsMenu();
                    }
                }
            };
            // setDrawerListener replaces any previous listener, so every temporary listener set
            // elsewhere must put drawerToggle back when it finishes.
            drawerLayout.setDrawerListener(drawerToggle);


            // Set up the filter list view with items and click listener.
            filterAdapter = new FilterAdapter(this);
            filterList.setAdapter(filterAdapter);

            // Load the restaurant list fragment by default.
            switchToFragment(new RestaurantListFragment(), false);

            // onResume starts the same service again. startService on a running service delivers
            // another start request instead of creating a second instance.
            startQueueStatusRequestProcessor();
            Map<String, String> props = new HashMap<String, String>();
            UserStateDataStore ds = UserStateDataStore.getInstance();

            // Both the logged-in and registered values come from the same test, a non-empty
            // consumer account id. onResume repeats this test for the app-activated event.
            if(ds.getConsumerAccountId()!=null && ds.getConsumerAccountId().length()>0){
                props.put(getResources().getString(R.string.mixpanel_param_logged_in), getResources().getString(R.string.mixpanel_value_yes));
                props.put(getResources().getString(R.string.mixpanel_param_registered), getResources().getString(R.string.mixpanel_value_yes));
            }else{
                props.put(getResources().getString(R.string.mixpanel_param_logged_in),getResources().getString(R.string.mixpanel_value_no));
                props.put(getResources().getString(R.string.mixpanel_param_registered),getResources().getString(R.string.mixpanel_value_no));
            }
            FlurryHelper.trackEvent(this,getResources().getString(R.string.mixpanel_event_app_launched),props);

            // Posted to the drawer's message queue so the toggle syncs after the current setup has
            // run.
            drawerLayout.post(new Runnable() {
                @Override
                public void run() {
                    drawerToggle.syncState();
                }
            });
        }
    }

    /**
     * Called at the end of each onResume. While the user is in line, it publishes a single dynamic
     * shortcut "id1" whose URI carries view=showYourSpot, which the scheme branch in onStart turns
     * into the launch-your-spot flag. Otherwise it disables "id1". Both the annotation and the
     * runtime check require API 25.
     */
    @TargetApi(25)
    public void addShortcutManager(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager shortcutManager =
                    getSystemService(ShortcutManager.class);
            if(UserStateDataStore.getInstance().isInLine()) {
                ShortcutInfo shielShortcut = new ShortcutInfo.Builder(this, "id1")
                        .setShortLabel("Place In Line")
                        .setLongLabel("Check Place in Line")
                        .setIcon(Icon.createWithResource(this, R.drawable.ic_nav_place_sel))
                        .setIntent(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("nowaitguest://?view=showYourSpot")))
                        .build();
                // setDynamicShortcuts replaces the whole dynamic set, so after this call "id1" is
                // the only dynamic shortcut.
                shortcutManager.setDynamicShortcuts(Arrays.asList(shielShortcut));
            }
            else{
                shortcutManager.disableShortcuts(Arrays.asList("id1"));
            }
        }
    }

    /**
     * Rebuilds both drawer lists and keeps the current menu selection, the same rebuild onResume
     * does.
     */
    public void updateDrawer(){
        initializeDrawerAdapter(drawerAdapter, drawerAdapter.getSelectedId());
        initializeFilterAdapter(filterAdapter);
    }

    public void showSnackBar(String msg ) {
        // Shown on coordinatorLayout, which is assigned only in onCreate's normal branch.
        Snackbar snackbar = Snackbar.make(coordinatorLayout, msg, 0);
        snackbar.show();
    }

    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
    }

    public void openFilterDrawer(){
        drawerLayout.openDrawer(Gravity.RIGHT);
    }
    /**
     * Clears the adapter and adds items in order: the account item if logged in or the login item
     * if not, then list view, map view unless the device name contains the hard-coded string, then
     * place in line. A negative setSelection falls back to 1. For example, if getSelectedId
     * returns -1, the list item is selected, and 3 selects 3.
     */
    private void initializeDrawerAdapter(DrawerAdapter adapter, int setSelection) {

        // Clear out anything currently in the list and create a new list
        adapter.clear();

        // Set up the items for the drawer.
        if (NWPreferences.getIsLoggedIn(this)) {
            adapter.addDrawerItem(new DrawerAdapter.DrawerItem(DrawerAdapter.ItemType.ACCOUNT_INFO)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The profile item logs its event with no properties.
                            FlurryHelper.trackEvent(RootActivity.this,getResources().getString(R.string.mixpanel_event_drawer_profile),null);

                            // Clears the highlight on option items, since the profile screen has
                            // no option item to mark.
                            adapter.deselectAll();
                            switchToFragment(new AccountProfileFragment(), true);
                        }
                    }));
        } else {
            adapter.addDrawerItem(new DrawerAdapter.DrawerItem(DrawerAdapter.ItemType.LOGIN)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // The login item does not start the login screen directly. It swaps in
                            // a one-time listener, closes the drawers, and acts only when a drawer
                            // reports closed.
                            drawerLayout.setDrawerListener(new DrawerLayout.SimpleDrawerListener(){

                                @Override
                                public void onDrawerClosed(View drawerView) {

                                    // 1 = locked closed
                                    drawerLayout.setDrawerLockMode(1, filterList);
                                    FlurryHelper.trackEvent(RootActivity.this,getResources().getString(R.string.mixpanel_event_drawer_login),null);

                                    Intent launchVerify = new Intent(RootActivity.this, LoginIntroActivity.class);
                                    startActivity(launchVerify);
                                    // Puts the shared toggle back after the one-time listener has
                                    // run once. Without this, later drawer events would keep
                                    // launching the login screen.
                                    drawerLayout.setDrawerListener(drawerToggle);

                                }
                            });
                            drawerLayout.closeDrawers();

                        }
                    }));
        }
        DrawerAdapter.DrawerItem listViewItem = new DrawerAdapter.DrawerItem(
                DrawerAdapter.ItemType.OPTION, R.string.drawer_item_list_view, R.drawable.ic_nav_list, R.drawable.ic_nav_list_sel);
        listViewItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FlurryHelper.trackEvent(RootActivity.this,getResources().getString(R.string.mixpanel_event_drawer_nearby_restaurants),null);

                        // Clears any search text so the new list fragment starts unfiltered.
                        UserStateDataStore.getInstance().setFilteredText("");
                        switchToFragment(new RestaurantListFragment(), true);

                    }
                });
        adapter.addDrawerItem(listViewItem);


        String deviceName =  "Amazon";
        boolean amazon_build = false;
        if (amazon_build){

        } else {
            // If the device name contains the hard-coded string, the map item is not added, and
            // place in line comes right after the list item.
            if (!(DeviceDetails.getDeviceName().contains(deviceName))){
                adapter.addDrawerItem(new DrawerAdapter.DrawerItem(
                        DrawerAdapter.ItemType.OPTION, R.string.drawer_item_map_view, R.drawable.ic_nav_map, R.drawable.ic_nav_map_sel)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                FlurryHelper.trackEvent(RootActivity.this,getResources().getString(R.string.mixpanel_event_drawer_map),null);
                                switchToFragment(new RestaurantMapFragment(), true);
                            }
                        }));
            }
        }
        adapter.addDrawerItem(new DrawerAdapter.DrawerItem(
                DrawerAdapter.ItemType.OPTION, R.string.drawer_item_place_in_line, R.drawable.ic_nav_place, R.drawable.ic_nav_place_sel)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FlurryHelper.trackEvent(RootActivity.this,getResources().getString(R.string.mixpanel_event_drawer_pil),null);
                        switchToFragment(new PILFragment(), true);
                    }
                }));

        // Set the default selected item (1 = list view).
        adapter.setSelectedId(setSelection < 0 ? 1 : setSelection);
    }


    /**
     * Clears the filter list and refills it with the two fixed items, favorites and newly added,
     * each with an unselected and a selected icon. notifyDataSetChanged makes the list redraw.
     */
    private void initializeFilterAdapter(FilterAdapter adapter) {
        // Clear out anything currently in the list and create a new list
        adapter.clear();
        adapter.addFilterItem(new FilterAdapter.FilterItem(FilterAdapter.ItemType.FILTER_ITEM, R.string.favorites, R.drawable.btn_fave, R.drawable.btn_fave_selected));
        adapter.addFilterItem(new FilterAdapter.FilterItem(FilterAdapter.ItemType.FILTER_ITEM, R.string.newly_added, R.drawable.btn_new, R.drawable.btn_new_selected));
        adapter.notifyDataSetChanged();
    }

    /**
     * Switches fragments. Replaces the content of the root container with the given fragment,
     * locks or unlocks the filter drawer depending on the fragment and, if requested, commits
     * the transaction only after the drawers have closed.
     */
    public void switchToFragment(Fragment fragment, boolean closeDrawers) {

        // Every screen switch starts with an empty title. The new fragment may set its own.
        mActionbar.setTitle("");

        final FragmentManager manager = getSupportFragmentManager();

        // Every switch is added to the back stack, including the first one from onCreate.
        // onBackPressed depends on this when it checks the container's child count after a pop.
        final FragmentTransaction transaction =
                manager
                        .beginTransaction()
                        .replace(R.id.fragment_activity_root_container, fragment)
                        .addToBackStack(fragment.toString());

        // Only the list and map screens can use the filter drawer. All other fragments lock it
        // closed. The options menu is refreshed so list and map menu items are recreated.
        if(fragment instanceof RestaurantListFragment || fragment instanceof RestaurantMapFragment){
            unlockFilterAdapter();

            supportInvalidateOptionsMenu();
        }
        else
            lockFilterAdapter();

        if (closeDrawers) {
            // Close the drawer, and switch to the new fragment after the drawer is completely closed.
            drawerLayout.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {
                @Override
                public void onDrawerClosed(View v) {
                    // The transaction was built before the drawers closed and is committed only
                    // here, once a drawer reports closed.
                    transaction.setTransition(8194).commit();
                    // Puts the shared toggle back so later drawer events reach the indicator and
                    // analytics again.
                    drawerLayout.setDrawerListener(drawerToggle);
                }
            });
            drawerLayout.closeDrawers();
        } else {
            // Switch immediately to the next fragment.
            transaction.commit();
        }

    }

    public void lockFilterAdapter(){
        // 1 = locked closed, 8388613 = end gravity
        drawerLayout.setDrawerLockMode(1, 8388613);
    }

    public void unlockFilterAdapter(){
        // 0 = unlocked, 8388613 = end gravity
        drawerLayout.setDrawerLockMode(0, 8388613);
    }
    /**
     * Called when the activity is about to become visible.
     */
    @Override
    public void onStart() {
        super.onStart();
        helper.onStart();
        // Starts a Branch session with the current intent data. If the referral params contain a
        // non-empty bizID, it marks the payments web view as the target fragment, stores the
        // business id and starts RootActivity again.
        branch = Branch.getInstance();
        branch.initSession(new Branch.BranchReferralInitListener() {
            @Override
            public void onInitFinished(JSONObject referringParams, BranchError error) {
                if (error == null) {
                    String biz_id = referringParams.optString("bizID", "");
                    if (biz_id != null && biz_id.length() > 0) {

                        UserStateDataStore.getInstance().setFragmentIdList(FragmentIdList.PAYMENTSWEBVIEW);
                        UserStateDataStore.getInstance().setBiz_id(biz_id);
                        Intent launchList = new Intent(RootActivity.this, RootActivity.class);
                        startActivity(launchList);
                    }
                }
            }
        }, this.getIntent().getData(), this);

        // Parses the same intent data directly, host first and then scheme. Example: a URI whose
        // host matches the restaurant-detail host and carries biz_id=42 sets the launch-details
        // flag and biz id "42". A check-host URI whose path segments include the open segment sets
        // the payments web view and takes its id from "bid". Any other URI with the app scheme and
        // view=showYourSpot sets the launch-your-spot flag.
        Uri uri = this.getIntent().getData();
        if(uri!=null) {
            String schem = uri.getScheme();
            String host = uri.getHost();
            List<String> params = uri.getPathSegments();

            if (host.equalsIgnoreCase(getString(R.string.url_host_restaurants_detail))) {
                UserStateDataStore.getInstance().setLaunchResDetails(true);
                String biz_id = uri.getQueryParameter("biz_id");
                UserStateDataStore.getInstance().setBiz_id(biz_id);
            } else if (host.equalsIgnoreCase(getString(R.string.url_host_check))) {

                if (params.contains(getString(R.string.url_host_check_open))) {
                    UserStateDataStore.getInstance().setFragmentIdList(FragmentIdList.PAYMENTSWEBVIEW);
                    String biz_id = uri.getQueryParameter("bid");
                    UserStateDataStore.getInstance().setBiz_id(biz_id);
                }
            } else if (schem.equalsIgnoreCase(getString(R.string.url_scheme))) {
                String view = uri.getQueryParameter("view");
                if(view!=null && view.equalsIgnoreCase("showYourSpot")){
                    UserStateDataStore.getInstance().setLaunchYourSpotPage(true);
                }
            }

        }
    }

    /**
     * Opens the rating screen only when a pending rating exists and its visit has a non-empty
     * biz_id. The visit is passed under the extra key "Data field name", which the receiving
     * screen must read with the same key.
     */
    public void checkUserState(user_status userStatus){
        if(userStatus.pending_rating!=null && userStatus.pending_rating.visit.biz_id!=null
                && userStatus.pending_rating.visit.biz_id.length()>0){
            final Intent launchRating = new Intent(this, RatingsActivity.class);
            launchRating.putExtra("Data field name", userStatus.pending_rating.visit);
            startActivity(launchRating);
        }
    }

    /**
     * Receives the reply to the sticky GetUserStatusRequest posted in onResume.
     */
    @Subscribe
    public void onEvent(GetUserStatusResponse response) {

        // Removes the sticky copy first, so registering again in a later onResume does not deliver
        // the same response twice and open the rating screen again.
        EventBus.getDefault().removeStickyEvent(response);

        if (response.getResponse().getStatus() != null) {
            // Takes the first data element as the user status when the response has a non-null
            // status.
            user_status userStatus = (user_status) response.getResponse().getData().get(0);
            checkUserState(userStatus);
        }
    }

    /**
     * Requests both coarse and fine location with REQUEST_LOCATION, but only when no rationale
     * should be shown for coarse location. Otherwise it does nothing. Results arrive in
     * onRequestPermissionsResult.
     */
    public void requestLocationPermission(){

        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
        }
    }
    @Override
    public void onResume() {
        super.onResume();

        // Logs the app-activated event while the background flag is set. The flag is cleared only
        // in the logged-in branch below, so without a login it stays set for the next resume.
        if(NWApplication.isBackGround){
            Map<String, String> props = new HashMap<String, String>();
            UserStateDataStore ds = UserStateDataStore.getInstance();

            if(ds.getConsumerAccountId()!=null && ds.getConsumerAccountId().length()>0){
                props.put(getResources().getString(R.string.mixpanel_param_logged_in), getResources().getString(R.string.mixpanel_value_yes));
                props.put(getResources().getString(R.string.mixpanel_param_registered), getResources().getString(R.string.mixpanel_value_yes));
            }else{
                props.put(getResources().getString(R.string.mixpanel_param_logged_in),getResources().getString(R.string.mixpanel_value_no));
                props.put(getResources().getString(R.string.mixpanel_param_registered),getResources().getString(R.string.mixpanel_value_no));
            }
            FlurryHelper.trackEvent(this,getResources().getString(R.string.mixpanel_event_app_activated),props);

        }

        helper.onResume();

        // EventBus throws if the same subscriber registers twice, so registration is skipped when
        // onPause has not unregistered it.
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        startQueueStatusRequestProcessor();

        if (UserStateDataStore.getInstance().getUserState() == UserState.LOGGED_IN && NWApplication.isBackGround) {
            GetUserStatusRequest lastSeatedRequest = new GetUserStatusRequest();
            // Posted as sticky so onEvent still gets it if the response arrives before
            // registration. Clearing isBackGround here limits this request to the first resume
            // after returning from background.
            lastSeatedRequest.postStickyRequest();
            NWApplication.isBackGround = false;
        }
        getSupportActionBar().setTitle("");
        // Points the static field at this instance's layout and reinstalls the toggle, in case a
        // temporary listener from switchToFragment or the login item is still set.
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.setDrawerListener(drawerToggle);

        // With a network connection it runs ActivityStackHelper and posts a sticky queue status
        // request. Without one it posts a no-network toast to the main looper.
        if (ActivityStackHelper.isNetworkConnectionAvailable(this)) {
            ActivityStackHelper.onExcecute(this);
            QueueStatusRequest request = new QueueStatusRequest();
            request.postStickyRequest();
            supportInvalidateOptionsMenu();
        } else{

            Handler handler = new Handler(Looper.getMainLooper());

            handler.post(new Runnable(){
                @Override
                public void run() {
                    DialogHelper.showToast(RootActivity.this, getString(R.string.error_no_network_avilable));}});


        }
        // Rebuilds both lists on every resume, passing the current selection, so changes in login
        // state show up in the first menu item.
        initializeDrawerAdapter(drawerAdapter, drawerAdapter.getSelectedId());
        initializeFilterAdapter(filterAdapter);

        // Uses the same device name test as the map item to decide whether to send the push
        // registration id.
        String deviceName =  "Amazon";
        if (!(DeviceDetails.getDeviceName().contains(deviceName))){
            GoogleCloudMessagingHelper.sendGCMRegistrationId(this);
        }

        // Sets the menu selection from the fragment in the container, using the same ids as
        // initializeDrawerAdapter. The menu is refreshed only for list and map, the two screens
        // that unlock the filter drawer.
        if (drawerAdapter != null) {
            Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_activity_root_container);
            //Check which fragment is at present and update drawer accordingly
            if (currentFragment instanceof AccountProfileFragment) {
                drawerAdapter.setSelectedId(0);
            } else if (currentFragment instanceof RestaurantListFragment) {
                supportInvalidateOptionsMenu();
                drawerAdapter.setSelectedId(1);
            } else if (currentFragment instanceof RestaurantMapFragment) {
                supportInvalidateOptionsMenu();
                drawerAdapter.setSelectedId(2);
            } else if (currentFragment instanceof LinusFragment || currentFragment instanceof PILFragment) {
                drawerAdapter.setSelectedId(3);
            } else if (currentFragment instanceof AppSettingsFragment) {
                drawerAdapter.setSelectedId(4);
            }
        }
        // Updates the in-line shortcut on each resume, so it follows the current queue state.
        addShortcutManager();

        // Sets up the banner view found in this layout on each resume.
        new YelpModalBannerHelper().setBanner(findViewById(R.id.yelp_banner), this);
    }

    /**
     * Pairs each permission with its result by index and ignores requestCode, so any request that
     * includes these permissions reaches these branches. Granted contacts opens
     * SelectContactsActivity with request code 0. Granted fine location runs the location helper's
     * onCreate, onStart and onResume again and logs granted = yes. Coarse location results log
     * nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] results) {
        super.onRequestPermissionsResult(requestCode, permissions, results);
        final int length = permissions.length;
        for (int i = 0; i < length; i++) {
            String permission = permissions[i];
            if (results[i] == PackageManager.PERMISSION_GRANTED) {
                if (Manifest.permission.READ_CONTACTS.equals(permission)) {
                    Intent intent = new Intent(this, SelectContactsActivity.class);
                    startActivityForResult(intent, 0);
                }

                if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)){
                    helper.onCreate();
                    helper.onStart();
                    helper.onResume();
                    HashMap<String, String> props = new HashMap<String, String>();
                    props.put(getResources().getString(R.string.mixpanel_param_permission_granted),getResources().getString(R.string.mixpanel_value_yes));
                    props.put(getResources().getString(R.string.mixpanel_param_type),getResources().getString(R.string.mixpanel_value_dialog));

                    FlurryHelper.trackEvent(this,getResources().getString(R.string.mixpanel_event_location_permission_shown),props);
                }

            }
            // A result of -1 for fine location logs the same permission event with the granted
            // parameter set to no.
            if(results[i] == -1){
                if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {
                    HashMap<String, String> props = new HashMap<String, String>();
                    props.put(getResources().getString(R.string.mixpanel_param_permission_granted),getResources().getString(R.string.mixpanel_value_no));
                    props.put(getResources().getString(R.string.mixpanel_param_type),getResources().getString(R.string.mixpanel_value_dialog));

                    FlurryHelper.trackEvent(this,getResources().getString(R.string.mixpanel_event_location_permission_shown),props);
                }
            }

        }
    }

    /**
     * Called when the activity is no longer visible.
     */
    @Override
    protected void onStop() {
        super.onStop();
        helper.onStop();
        // Sends queued Mixpanel events when the activity stops.
        MixpanelAPI mixpanel = MixpanelAPI.getInstance(this, getResources().getString(R.string.mixpanel_api_token));
        mixpanel.flush();
        // Closes the session started in onStart, so each start and stop pair opens and closes
        // exactly one session.
        branch.closeSession();
    }

    @Override
    public void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        // Replaces the stored intent, so later getIntent calls such as the deep-link parsing in
        // onStart read the new data and not the launch intent.
        setIntent(intent);
    }

    /**
     * Called when the activity is no longer in focus. Unregisters from the event bus and stops
     * GPS updates.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here matches the guarded register in onResume. After this, sticky
        // responses wait on the bus until the next resume.
        helper.onPause();
        final EventBus eventBus = EventBus.getDefault();
        if (eventBus.isRegistered(this))
            eventBus.unregister(this);
        GPSTracker.getInstance(this).stopUsingGPS();
    }

    /**
     * Handle the selection of items in the action bar.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle handles the home button and opens or closes the menu drawer. Any other item
        // closes the drawers before the default handling.
        if (drawerToggle.onOptionsItemSelected(item)) {
            supportInvalidateOptionsMenu();
            return true;
        }
        else
            drawerLayout.closeDrawers();
        return super.onOptionsItemSelected(item);
    }


    private void startDataService() {
        final Intent dataServiceIntent = new Intent(this, DataService.class);
        // Starts DataService once, from onCreate only.
        startService(dataServiceIntent);
    }

    private void startQueueStatusRequestProcessor() {
        final Intent queueStatusRequestProcessor = new Intent(this, QueueStatusRequestProcessor.class);
        // Stopped again in onDestroy through stopService with the same component.
        startService(queueStatusRequestProcessor);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The location helper gets every result. The facebookHelper gets results only while set,
        // and the image selector only for request code 33.
        helper.onActivityResult(requestCode, resultCode, data, this);
        if (facebookHelper != null) {
            facebookHelper.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == 33) {
            ImageSelectorHelper.getInstance().onActivityResult(requestCode, resultCode, data, this);
        }

    }


    @Override
    public void onBackPressed() {

        // A child count of 1 means a single fragment view is in the container.
        final FrameLayout fl = (FrameLayout) findViewById(R.id.fragment_activity_root_container);
        mActionbar.setTitle("");
        //quit even if last fragment
        if (fl.getChildCount() == 1) {

            String filterTest = UserStateDataStore.getInstance().getFilteredText();
            // If a search filter is active, back clears it, starts RootActivity again and shows a
            // fresh list fragment immediately, without leaving the screen.
            if ( filterTest != null && filterTest.length() > 0) {
                UserStateDataStore.getInstance().setFilteredText("");
                Intent launchList = new Intent(this, RootActivity.class);
                startActivity(launchList);
                switchToFragment(new RestaurantListFragment(),false);

                }
            else {

                // Otherwise the default back action pops the top entry. Because even the first
                // fragment was added to the back stack, popping it can leave the container empty,
                // and then the activity finishes. For example, right after launch only the list is
                // shown, back pops it, the child count drops to 0 and finish runs.
                super.onBackPressed();
                if (fl.getChildCount() == 0) {
                    RootActivity.this.finish();
                }
            }

        } else if (fl.getChildCount() != 0) {
            super.onBackPressed();

        }

    }

    public boolean isDetailsCalled() {
        return detailsCalled;
    }

    public void setDetailsCalled(boolean detailsCalled) {
        this.detailsCalled = detailsCalled;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue status service, which both onCreate and onResume start.
        Intent i = new Intent(this, QueueStatusRequestProcessor.class);
        stopService(i);
        // Removes the listener registered in onCreate.
        FlurryHelper.getMixpanelRef(this).getPeople().removeOnMixpanelUpdatesReceivedListener(this);
        // The drawer and filter adapters registered themselves on the bus when they were built.
        if (drawerAdapter != null) {
            EventBus.getDefault().unregister(drawerAdapter);
        }
        if (filterAdapter != null) {
            EventBus.getDefault().unregister(filterAdapter);
        }
    }

    @Override
    public void onMixpanelUpdatesReceived() {
        // Called when Mixpanel people updates arrive. It joins any experiment that is available.
        FlurryHelper.getMixpanelRef(this).getPeople().joinExperimentIfAvailable();
    }
}
