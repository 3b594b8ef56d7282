/*
 * Shows the restaurants held in RestaurantDataStore as markers on a MapView, with an info bar that
 * slides in when a marker is tapped and slides out when the map is tapped. Two lookups are kept in
 * step: markerToRestaurant resolves a tapped marker to its restaurant, and bizIdToMarker stops the
 * same restaurant id from getting a second marker. A background thread waits for a location fix
 * and posts a restaurants request; the GetRestaurantsResponse comes back on the main thread
 * through EventBus and adds markers. The favorites and newly-added flags in UserStateDataStore
 * narrow which restaurants are drawn, and toggling either one clears and rebuilds the markers. The
 * map object arrives asynchronously after onResume, and addMapItem needs it to be non-null.
 */
package com.lanridex.consumer.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lanridex.consumer.R;
import com.lanridex.consumer.activities.RestaurantDetailsActivity;
import com.lanridex.consumer.activities.RootActivity;
import com.lanridex.consumer.adapters.MapSearchAdapter;
import com.lanridex.consumer.datastore.RestaurantDataStore;
import com.lanridex.consumer.datastore.UserStateDataStore;
import com.lanridex.consumer.helpers.DialogHelper;
import com.lanridex.consumer.helpers.FavoritesHelper;
import com.lanridex.consumer.helpers.FlurryHelper;
import com.lanridex.consumer.helpers.GPSTracker;
import com.lanridex.consumer.helpers.ListViewItemFormatHelper;
import com.lanridex.consumer.helpers.LocationHelper;
import com.lanridex.consumer.models.restaurant;
import com.lanridex.consumer.requestmodels.anonymous.GetRestaurantsRequest;
import com.lanridex.consumer.requestmodels.anonymous.GetRestaurantsResponse;
import com.lanridex.consumer.util.DeviceDetails;
import com.lanridex.consumer.util.NWPreferences;
import com.lanridex.consumer.util.RestaurantComparator;
import com.lanridex.consumer.util.ServerResponseCode;
import com.lanridex.consumer.util.UserState;
import com.lanridex.consumer.views.ArrayAdapterSearchView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

/**
 * displays a map with marker for each restaurant
 */
public class RestaurantMapFragment extends NWFragment {
    /**
     * Created in onCreateView. Lifecycle calls are forwarded to it by hand. It is set to null in
     * onDestroyView, so the later lifecycle callbacks skip it.
     */
    private MapView mapView;
    /**
     * Stays null until MapReadyCallBack runs. The toggles and onPrepareOptionsMenu do no marker
     * work while it is null.
     */
    private GoogleMap map;
    /**
     * Lets the marker-click listener find the restaurant behind a tapped marker. addMapItem
     * rebinds an existing marker here when a repeated id arrives.
     */
    private final Map<Marker, restaurant> markerToRestaurant = new HashMap<>();
    /**
     * Keyed by restaurant id. A size of zero tells onEventMainThread that no markers exist yet.
     * The toggles replace it with a new array after removing its markers from the map.
     */
    private SparseArray<Marker> bizIdToMarker = new SparseArray<>();

    private Runnable action = null;
    private TextView nameTextView;
    private TextView categoryTextView;
    private TextView waitTimeTextView;
    private TextView regularStatus;
    private View waitTimeContainer;
    /**
     * The marker that currently shows the azure highlight. It goes back to the small circle when
     * another marker is tapped or when the info bar is hidden.
     */
    private Marker lastSelectedMarker;
    private restaurant selectedRestaurant;
    /**
     * Built lazily by buildSmallMarker on first use. After that, every unselected marker shares
     * it.
     */
    private BitmapDescriptor smallMarkerDescriptor;
    private View grantLocation;
    private View holderLayout;
    private View infoHolderLayout;
    /**
     * Slide distance for the info bar animations. A value of 0 means the bar has not been measured
     * yet.
     */
    private int infoBarHeight = 0;
    private MapSearchAdapter adapter;
    private ArrayAdapterSearchView searchView;
    /**
     * Assigned in onPrepareOptionsMenu, so the menu must be prepared before clearAllFilters runs.
     */
    MenuItem filterToggle;

    /**
     * Pixel padding kept around the fitted markers when adjustCamera builds its bounds.
     */
    private static final int MAP_MARKERS_PADDING = 40;

    /**
     * length of slide down/up animations for info bar
     */
    private static final int ANIMATION_DURATION = 200;

    /**
     * zoom level that the map initially starts at
     */
    private static final float INITIAL_ZOOM = 8;

    /**
     * Flips the favorites flag, removes every marker, then redraws. Turning favorites on fetches
     * the favorites first, and the listener redraws once that data is present. Turning it off
     * redraws straight away with the full or newly-added set.
     */
    public void toggleFavoritesView() {
        if (map != null) {
            UserStateDataStore ds = UserStateDataStore.getInstance();
            // The flag is flipped before redrawing, so addFavoritesandNewlyAdded filters with the
            // new value.
            ds.setInFavoritesView(!ds.isInFavoritesView());
            clearMarkers();
            if (adapter != null)
                adapter.clear();
            // A fresh array makes addMapItem create new markers instead of rebinding the ones just
            // removed from the map.
            bizIdToMarker = new SparseArray<>();
            if (ds.isInFavoritesView()) {
                FavoritesHelper.getInstance().getFavorites(new FavoritesHelper.OnReceiveFavoritesListener() {

                    @Override
                    public void onReceiveFavorites(Set<restaurant> favorites, boolean isFirstCall) {
                        addFavoritesandNewlyAdded();
                        if (!isFirstCall)
                            adjustCamera();
                    }
                });

            } else
                addFavoritesandNewlyAdded();
        }
    }

    /**
     * Works like toggleFavoritesView, but needs no fetch because the newly-added set is computed
     * from RestaurantDataStore.
     */
    public void toggleNewlyAddedView() {
        if (map != null) {
            clearMarkers();
            if (adapter != null)
                adapter.clear();
            bizIdToMarker = new SparseArray<>();
            UserStateDataStore ds = UserStateDataStore.getInstance();
            ds.setInNewlyAddedView(!ds.isInNewlyAddedView());
            addFavoritesandNewlyAdded();
        }
    }

    /**
     * Copies all stored restaurants, then intersects them with each active filter; both filters
     * can apply at once. For example, 10 restaurants with 4 favorites and 3 new ones, overlapping
     * in 1, leave 1 marker. It does not remove existing markers, so callers clear them first when
     * a smaller set is wanted. It ends by fitting the camera.
     */
    private void addFavoritesandNewlyAdded() {
        UserStateDataStore ds = UserStateDataStore.getInstance();
        Collection<restaurant> restaurants = new ArrayList<>();
        restaurants.addAll(RestaurantDataStore.getInstance().getRestaurants());
        if (ds.isInFavoritesView()) {
            restaurants.retainAll(FavoritesHelper.getInstance().getData());
        }

        if(ds.isInNewlyAddedView()) {
            restaurants.retainAll(getNewlyAddedRestaurants());
        }
        addAllMapItems(restaurants);
        adjustCamera();
    }

    /**
     * Removes each marker from the map but leaves both lookups filled. The callers replace
     * bizIdToMarker afterwards.
     */
    private void clearMarkers() {
        if (bizIdToMarker != null) {
            for (int i = 0, nsize = bizIdToMarker.size(); i < nsize; i++) {
                Marker marker = bizIdToMarker.get(bizIdToMarker.keyAt(i));
                marker.remove();
            }
        }
    }


    /**
     * The info bar is hidden first so lastSelectedMarker is reset before the view goes away. The
     * lookups are then emptied so a recreated view starts without stale markers.
     */
    @Override
    public void onDestroyView() {
        hideInfoBarAndMarker();
        if (mapView != null) {
            mapView.onDestroy();
            mapView = null;
        }
        markerToRestaurant.clear();
        bizIdToMarker = new SparseArray<>();
        super.onDestroyView();
    }

    /**
     * Runs on every menu invalidation. While a filter view is active, it re-adds the filtered
     * markers and shows the applied icon. addMapItem only rebinds ids that already have a marker,
     * so a repeat call adds no duplicates.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        filterToggle = menu.findItem(R.id.action_show_filter_list);
        UserStateDataStore ds = UserStateDataStore.getInstance();
        if (ds.isInFavoritesView() || ds.isInNewlyAddedView()) {
            if(map != null)
                addFavoritesandNewlyAdded();
            filterToggle.setIcon(R.drawable.ic_filter_applied);
        } else {
            filterToggle.setIcon(R.drawable.ic_nav_filter);
        }
        DrawerLayout mDrawerlayout = RootActivity.drawerLayout;
        // The filter item is hidden while mDrawerlayout.isDrawerOpen(Gravity.END) returns true.
        if (mDrawerlayout.isDrawerOpen(Gravity.END)) {
            menu.findItem(R.id.action_show_filter_list).setVisible(false);
        } else {
            menu.findItem(R.id.action_show_filter_list).setVisible(true);
        }

    }



    /**
     * Resets the filters in the store, then picks the icon. If the store still reports a filter
     * view, the applied icon is used; otherwise the new-restaurants icon shows when the stored
     * count is above 0, else the plain one. Restaurants are then requested again from page "0" and
     * the drawer is refreshed.
     */
    public void clearAllFilters() {
        UserStateDataStore ds = UserStateDataStore.getInstance();
        ds.clearAllFilters();
        if (!ds.isInFilterView()) {
            if (NWPreferences.getNewRestaurantNumber(getActivity()) > 0) {
                filterToggle.setIcon(R.drawable.ic_filter_new);
            } else {
                filterToggle.setIcon(R.drawable.ic_nav_filter);
            }
        } else
            filterToggle.setIcon(R.drawable.ic_filter_applied);
        requestRestaurants("0");
        ((RootActivity) getActivity()).updateDrawer();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The query is emptied without being submitted (the false argument), then the search view
        // is collapsed and loses focus.
        if (searchView != null) {
            //reset search view
            searchView.setQuery("", false);
            searchView.setIconified(true);
            searchView.clearFocus();
        }
    }


    /**
     * Users who are not logged in get a sign-in dialog instead of the filter drawer.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        if (item.getItemId() == R.id.action_show_filter_list) {
            if (UserStateDataStore.getInstance().getUserState() != UserState.LOGGED_IN) {
                //pop Dialog that asks user to sign in
                DialogHelper.showFavoritesLoginDialog(getActivity());
            } else {
                //open filter sidebar
                DrawerLayout mDrawerlayout = RootActivity.drawerLayout;
                // The start drawer is closed first, so only the end drawer ends up open.
                if (mDrawerlayout.isDrawerOpen(Gravity.START)) {
                    mDrawerlayout.closeDrawers();
                }
                mDrawerlayout.openDrawer(Gravity.END);
                // Invalidating the menu makes onPrepareOptionsMenu run again, and it hides the
                // filter item while the end drawer is open.
                getActivity().supportInvalidateOptionsMenu();
            }
        } else
            handled = super.onOptionsItemSelected(item);
        return handled;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // onPrepareOptionsMenu looks up action_show_filter_list in this menu.
        inflater.inflate(R.menu.map_activity_menu, menu);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, the fragment's menu callbacks are not invoked.
        setHasOptionsMenu(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map, container, false);
        mapView = (MapView) view.findViewById(R.id.fragment_map_mapview);
        // MapView needs its creation and later lifecycle calls forwarded by its host.
        mapView.onCreate(savedInstanceState);
        holderLayout = view.findViewById(R.id.holder_layout);
        grantLocation = view.findViewById(R.id.grant_location);
        grantLocation.findViewById(R.id.go_to_settings).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //open settings for app
                Intent intent = new Intent();
                intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // A "package" URI opens the system settings page for this app, where the location
                // permission can be granted.
                Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                intent.setData(uri);
                getActivity().startActivity(intent);

            }
        });

        // The info bar views are looked up in the host activity's view tree, not in this
        // fragment's layout.
        nameTextView = (TextView) getActivity().findViewById(R.id.activity_map_restaurant_name);
        categoryTextView = (TextView) getActivity().findViewById(R.id.activity_map_restaurant_category);
        waitTimeContainer = getActivity().findViewById(R.id.activity_map_restaurant_wait_time_container);
        waitTimeTextView = (TextView) getActivity().findViewById(R.id.activity_map_restaurant_wait_time);
        regularStatus = (TextView) getActivity().findViewById(R.id.activity_map_restaurant_status);

        infoHolderLayout = getActivity().findViewById(R.id.activity_map_restaurant_info_holder);
        // Tapping the bar opens the details screen for the selected restaurant with request code
        // 3. Because the activity starts it, the result goes to the activity.
        infoHolderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedRestaurant != null) {

                    Intent launchDetailsIntent = new Intent(getActivity(), RestaurantDetailsActivity.class);
                    launchDetailsIntent.putExtra("Data field name", selectedRestaurant);
                    getActivity().startActivityForResult(launchDetailsIntent, 3);
                }
            }
        });

        // This only attaches when a map survives from an earlier view. Otherwise setupMap attaches
        // the same listener.
        if (map != null)
            map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

                @Override
                public void onMapClick(LatLng latLng) {
                    hideInfoBarAndMarker();
                }
            });

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        return view;
    }

    /**
     * Does not ask for the permission itself. On devices where DeviceDetails.isMArshMallow()
     * holds, it shows the grant-location panel and returns true when the platform says a rationale
     * should be shown. Otherwise it shows the map holder and returns false. On older devices it
     * changes nothing and returns false. The view changes are posted to the UI thread.
     */
    private boolean requestLocationPermission() {
        if (DeviceDetails.isMArshMallow()) {

            if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
                getActivity().runOnUiThread(new Runnable() {

                    public void run() {
                        grantLocation.setVisibility(View.VISIBLE);
                        holderLayout.setVisibility(View.GONE);
                    }
                });
                return true;

            } else {
                getActivity().runOnUiThread(new Runnable() {

                    public void run() {
                        grantLocation.setVisibility(View.GONE);
                        holderLayout.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
        return false;
    }

    /**
     * Runs on a new thread because it polls for location once a second until both coordinates
     * exist; for example, a fix after 2.5 seconds takes about three sleeps. It then sends a
     * request for the given page and location. The answer is handled in onEventMainThread.
     * Interrupts are ignored, so the loop keeps waiting.
     */
    private void requestRestaurants(final String page) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                String lon;
                String lat;
                //get current location
                if (!DeviceDetails.getDeviceName().contains("Amazon")) {
                    LocationHelper helper = ((RootActivity) getActivity()).getHelper();
                    while (helper.getLongitude() == null || helper.getLatitude() == null) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                        }
                    }
                    lon = String.valueOf(helper.getLongitude());
                    lat = String.valueOf(helper.getLatitude());
                } else {
                    GPSTracker helper = GPSTracker.getInstance(getActivity());
                    helper.getLocation();
                    while (helper.getLongitude() == 0 || helper.getLatitude() == 0) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                        }
                    }
                    lon = String.valueOf(helper.getLongitude());
                    lat = String.valueOf(helper.getLatitude());
                }
                GetRestaurantsRequest request = new GetRestaurantsRequest();
                request.setLon(lon);
                request.setLat(lat);
                if (page != null) {

                    request.setPage(page);
                }
                request.postStickyRequest();


            }
        }).start();
    }

    /**
     * Includes only restaurants whose show_new_icon equals "1". Null and any other value are left
     * out.
     */
    public List<restaurant> getNewlyAddedRestaurants() {
        List<restaurant> tempList = new ArrayList<>();
        Set<restaurant> library = RestaurantDataStore.getInstance().getRestaurants();
        for (restaurant item : library) {
            if (item.show_new_icon != null && item.show_new_icon.equals("1")) {
                tempList.add(item);
            }
        }
        return tempList;
    }


    /**
     * Rebuilds the same filtered set as addFavoritesandNewlyAdded, sorts it with
     * RestaurantComparator, and fits the camera to the first ten at most. For example, 25
     * restaurants give a bounds over the first 10, and 3 give a bounds over all 3. An empty set
     * leaves the camera where it is. The casts to List hold because the collection is an
     * ArrayList.
     */
    private void adjustCamera() {
        int TOTAL_AMOUNT_FOR_LATLNGBOUNDS = 10;
        UserStateDataStore ds = UserStateDataStore.getInstance();
        Collection<restaurant> restaurants = new ArrayList<>();
        restaurants.addAll(RestaurantDataStore.getInstance().getRestaurants());
        if (ds.isInFavoritesView()) {
            restaurants.retainAll(FavoritesHelper.getInstance().getData());
        }
        if (ds.isInNewlyAddedView()) {
            restaurants.retainAll(getNewlyAddedRestaurants());
        }
        Collections.sort((List<restaurant>) restaurants, new RestaurantComparator());
        if (!restaurants.isEmpty()) {

            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            int totalAmtMarkers = restaurants.size() <= TOTAL_AMOUNT_FOR_LATLNGBOUNDS ?
                    restaurants.size() : TOTAL_AMOUNT_FOR_LATLNGBOUNDS;
            for (int i = 0; i < totalAmtMarkers; i++) {
                restaurant restaurantItem = ((List<restaurant>) restaurants).get(i);
                builder.include(new LatLng(restaurantItem.getLat(), restaurantItem.getLon()));
            }
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), MAP_MARKERS_PADDING));
        }
    }


    /**
     * getMapAsync returns at once. map is only assigned later, in MapReadyCallBack.
     */
    public void setUpGoogleMap() {
        MapReadyCallBack mapReadyCallBack = new MapReadyCallBack();
        mapView.getMapAsync(mapReadyCallBack);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets to the map panel before requestLocationPermission may switch to the grant panel.
        grantLocation.setVisibility(View.GONE);
        holderLayout.setVisibility(View.VISIBLE);
        requestLocationPermission();
        setUpGoogleMap();
        MapsInitializer.initialize(getActivity());
        ((RootActivity) getActivity()).getFilterAdapter().setFragment(this);
        ((RootActivity) getActivity()).getFilterAdapter().setFromMap(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.view_title_map);
        ((RootActivity) getActivity()).updateDrawer();
        requestRestaurants("0");

        ((RootActivity) getActivity()).getFilterheader().findViewById(R.id.clear_all)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        clearAllFilters();

                    }
                });


    }

    /**
     * Called from MapReadyCallBack once a location permission is granted. It turns on the map
     * controls, the my-location layer, and the map and marker click listeners, centers on a known
     * location, and forwards onResume to mapView.
     */
    private void setupMap() {
        if (map != null) {
            // Enable / Disable my location button
            map.getUiSettings().setMyLocationButtonEnabled(true);
            // Enable / Disable zooming controls
            map.getUiSettings().setZoomControlsEnabled(true);


            // Returns early only when the rationale panel is not shown and neither location
            // permission is granted. That skips the marker listener, the centering and
            // mapView.onResume.
            if (!requestLocationPermission() &&
                    android.support.v4.app.ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    android.support.v4.app.ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)

            {
                return;
            }

            map.setMyLocationEnabled(true);

            map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    hideInfoBarAndMarker();
                }
            });

        }
        // Fills the info bar from the tapped restaurant, highlights its marker, and slides the bar
        // in if it is hidden.
        if (map != null)
            map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

                @Override
                public boolean onMarkerClick(Marker marker) {
                    final restaurant tappedRestaurant = markerToRestaurant.get(marker);
                    nameTextView.setText(tappedRestaurant.getBiz_name());

                    String neighborHood = "";
                    // The location line prefers the neighborhood, falls back to the city, and is
                    // empty when both are missing or empty.
                    if (tappedRestaurant.neighborhood != null && tappedRestaurant.neighborhood.length() > 0) {
                        neighborHood = tappedRestaurant.neighborhood;
                    } else if (tappedRestaurant.city != null && tappedRestaurant.city.length() > 0) {
                        neighborHood = tappedRestaurant.city;
                    }

                    categoryTextView.setText(LocationHelper.getDistanceAndNeighborhoodDisplay(tappedRestaurant.distance.doubleValue(), neighborHood));

                    boolean restaurantClosed;
                    // A restaurant counts as closed when open_now is null or equal to 0. For
                    // example, null gives closed, 0 gives closed, and 1 gives open.
                    if (tappedRestaurant.getOpen_now() != null && !tappedRestaurant.getOpen_now().equals(0)) {
                        restaurantClosed = false;
                    } else restaurantClosed = true;
                    // Closed takes priority over coming soon. Only open restaurants that are not
                    // coming soon show the wait time.
                    if (restaurantClosed) {
                        regularStatus.setVisibility(View.VISIBLE);
                        waitTimeContainer.setVisibility(View.GONE);
                        regularStatus.setText(R.string.restaurant_closed);
                    } else if (tappedRestaurant.show_coming_soon_icon != null
                            && tappedRestaurant.show_coming_soon_icon.equals("1")) {
                        regularStatus.setVisibility(View.VISIBLE);
                        waitTimeContainer.setVisibility(View.GONE);
                        regularStatus.setText(R.string.restaurant_coming_soon);
                    } else {
                        View clock = getActivity().findViewById(R.id.clock);

                        // The clock icon shows only when setWaitTime reports that a wait time was
                        // set.
                        if (!ListViewItemFormatHelper.setWaitTime(getActivity(), tappedRestaurant, waitTimeTextView)) {
                            clock.setVisibility(View.GONE);
                        } else clock.setVisibility(View.VISIBLE);
                        waitTimeContainer.setVisibility(View.VISIBLE);
                        waitTimeTextView.setTextAppearance(getActivity(), R.style.condensed_small);

                        regularStatus.setVisibility(View.GONE);
                    }
                    // The tapped marker turns azure and the previously selected marker goes back
                    // to the small circle.
                    marker.setIcon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE));
                    selectedRestaurant = markerToRestaurant.get(marker);
                    //set the last selected marker back to the small circle
                    if (lastSelectedMarker != null) {
                        if (smallMarkerDescriptor == null) {
                            buildSmallMarker();
                        }
                        lastSelectedMarker.setIcon(smallMarkerDescriptor);
                    }
                    lastSelectedMarker = marker;

                    // The bar slides in only if it is hidden. The translation runs from minus its
                    // height to 0, so it enters from above, and fillAfter keeps it at the end
                    // position.
                    if (infoHolderLayout.getVisibility() != View.VISIBLE) {
                        // Show the info bar if it is hidden
                        infoHolderLayout.setVisibility(View.VISIBLE);
                        infoBarHeight = infoHolderLayout.getMeasuredHeight();

                        // ViewTreeObserver is needed to get height after the view is rendered
                        if (infoBarHeight == 0) {
                            final ViewTreeObserver observer = infoHolderLayout.getViewTreeObserver();
                            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @SuppressLint("NewApi")
                                @Override
                                public void onGlobalLayout() {
                                    infoBarHeight = infoHolderLayout.getMeasuredHeight();

                                    if (infoBarHeight != 0) {
                                        TranslateAnimation slideInAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0,
                                                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -infoBarHeight, Animation.ABSOLUTE, 0);
                                        slideInAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                                        slideInAnimation.setDuration(ANIMATION_DURATION);
                                        slideInAnimation.setFillAfter(true);
                                        infoHolderLayout.startAnimation(slideInAnimation);
                                        // Before Jelly Bean, only the older removal method exists.
                                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                            observer.removeGlobalOnLayoutListener(this);
                                        } else {
                                            observer.removeOnGlobalLayoutListener(this);
                                        }
                                    }
                                }
                            });
                        } else {
                            TranslateAnimation slideInAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0,
                                    Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -infoBarHeight, Animation.ABSOLUTE, 0);
                            slideInAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                            slideInAnimation.setDuration(ANIMATION_DURATION);
                            slideInAnimation.setFillAfter(true);
                            infoHolderLayout.startAnimation(slideInAnimation);
                        }
                    }
                    // Returning true marks the click as handled, so the map's default marker
                    // behaviour does not run.
                    return true;
                }
            });


        // If a location is already known, the camera centers on it at INITIAL_ZOOM. adjustCamera
        // may move it again once restaurants arrive.
        LocationHelper helper = ((RootActivity) getActivity()).getHelper();
        Double lat = helper.getLatitude();
        Double lng = helper.getLongitude();
        if (lat != null && lng != null) {
            if (map != null)
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), INITIAL_ZOOM));
        }

        FlurryHelper.mapPageShown(getActivity());

        // mapView receives onResume here, after the map is ready, and not in the fragment's
        // onResume.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The null check matters because onDestroyView clears mapView, and the map is then already
        // destroyed there.
        if (mapView != null)
            mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after onDestroyView, where mapView has normally been destroyed and set to null, so
        // this call is skipped in that case.
        if (mapView != null)
            mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null)
            mapView.onLowMemory();
    }

    //event bus methods
    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void onEventMainThread(GetRestaurantsResponse response) {
        // The sticky event is removed so it is not delivered again when a subscriber registers
        // later.
        org.greenrobot.eventbus.EventBus.getDefault().removeStickyEvent(response);
        if (response.getResponse().getStatus() != null) {
            // On success, markers are drawn from RestaurantDataStore, not from the response
            // object. Any other status, or a null status, is ignored.
            if (response.getResponse().getStatus().equals(ServerResponseCode.SUCCESS)) {
                // Successfully loaded restaurants from the server
                Set<restaurant> restaurants = RestaurantDataStore.getInstance().getRestaurants();
                final UserStateDataStore ds = UserStateDataStore.getInstance();
                if (!ds.isInFavoritesView() && !ds.isInNewlyAddedView()) {
                    // The camera is fitted only when no markers existed before. For example, the
                    // first response fits the view, while later ones add markers and leave the
                    // camera where it is.
                    final boolean shouldAdjustCamera = bizIdToMarker.size() == 0;
                    addAllMapItems(restaurants);
                    if (shouldAdjustCamera) {
                        adjustCamera();
                    }
                } else {
                    // In a filter view, the filtered set is redrawn instead, and that also fits
                    // the camera.
                    addFavoritesandNewlyAdded();
                }
            }
        }
    }

    /**
     * A null collection is ignored. Each restaurant goes through addMapItem's id check.
     */
    public void addAllMapItems(Collection<restaurant> restaurants) {
        if (restaurants != null) {
            for (restaurant r : restaurants) {
                addMapItem(r);
            }
        }
    }

    public void addMapItem(restaurant r) {
        // Markers are deduplicated by restaurant id, as restaurants are (listings without a
        // business have no business id). A repeat keeps its marker and only rebinds it to the
        // newest restaurant object.
        Marker check = bizIdToMarker.get(r.getRestaurant_id().intValue());
        // A rebind only updates markerToRestaurant. The marker keeps the position it was created
        // with.
        if (check != null) {
            markerToRestaurant.put(check, r);
        } else {
            if (smallMarkerDescriptor == null) {
                buildSmallMarker();
            }
            // New markers use the shared small circle. This needs map to be non-null.
            Marker marker = map.addMarker(new MarkerOptions().icon(smallMarkerDescriptor)
                    .position(new LatLng(r.getLat(), r.getLon())));
            markerToRestaurant.put(marker, r);
            bizIdToMarker.put(r.getRestaurant_id(), marker);
        }
    }

    /**
     * Draws the circle drawable into a square bitmap that is map_small_marker_size pixels wide.
     * ARGB_8888 keeps the area around the circle transparent.
     */
    private void buildSmallMarker() {
        int px = getResources().getDimensionPixelSize(R.dimen.map_small_marker_size);
        Bitmap smallMarker = android.graphics.Bitmap.createBitmap(px, px,
                android.graphics.Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(smallMarker);
        Drawable shape = getResources().getDrawable(R.drawable.map_marker_circle);
        shape.setBounds(0, 0, smallMarker.getWidth(), smallMarker.getHeight());
        shape.draw(canvas);
        smallMarkerDescriptor = BitmapDescriptorFactory.fromBitmap(smallMarker);
    }

    /**
     * Slides a visible bar from 0 to minus its height, upward, and sets it to GONE when the
     * animation ends. It then returns any highlighted marker to the small circle.
     */
    private void hideInfoBarAndMarker() {
        if (infoHolderLayout.getVisibility() == View.VISIBLE) {
            infoBarHeight = infoHolderLayout.getMeasuredHeight();
            TranslateAnimation slideInAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -infoBarHeight);
            slideInAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            slideInAnimation.setDuration(ANIMATION_DURATION);

            infoHolderLayout.startAnimation(slideInAnimation);
            slideInAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    infoHolderLayout.setVisibility(View.GONE);
                }
            });
        }

        if (lastSelectedMarker != null) {
            if (smallMarkerDescriptor == null) {
                buildSmallMarker();
            }
            // Any exception from setIcon is swallowed so the selection is still cleared.
            try {
                lastSelectedMarker.setIcon(smallMarkerDescriptor);
            } catch (Exception e) {
            }
            lastSelectedMarker = null;
        }
    }


    /**
     * Always stores the map. Setup, the my-location layer and the filtered markers follow only
     * when the fine or coarse location permission is granted. Without a permission, map is set but
     * no click listeners are attached and mapView.onResume is not called.
     */
    private class MapReadyCallBack implements OnMapReadyCallback {

        @Override
        public void onMapReady(GoogleMap googleMap) {
            map = googleMap;
            if ((android.support.v4.app.ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    android.support.v4.app.ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                googleMap.setMyLocationEnabled(true);
                setupMap();
                final UserStateDataStore ds = UserStateDataStore.getInstance();
                // With a filter view active, the filtered markers are drawn as soon as the map
                // exists, without waiting for the next response.
                if (ds.isInFavoritesView() || ds.isInNewlyAddedView())
                    addFavoritesandNewlyAdded();

            }
        }
    }

}
