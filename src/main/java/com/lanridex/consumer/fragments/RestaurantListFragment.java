/*
 * Shows a list of nearby restaurants with a search box above it. Background threads fetch data by
 * posting event-bus requests, and the views are updated when the matching response events arrive
 * on the main thread. onResume checks the location permission and location services, then starts a
 * thread that calls requestRestaurants every 60 seconds until onPause interrupts it. Search typing
 * is debounced by a 500 ms CountDownTimer: longer terms request matching restaurants, and short or
 * empty ones request search suggestions. Filter and pending search state is shared through
 * UserStateDataStore and NWPreferences, so the list, the filter drawer of RootActivity and the
 * details screen agree on what is shown.
 */
package com.lanridex.consumer.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanridex.consumer.R;
import com.lanridex.consumer.activities.RestaurantDetailsActivity;
import com.lanridex.consumer.activities.RootActivity;
import com.lanridex.consumer.adapters.RestaurantsAdapter;
import com.lanridex.consumer.application.NWApplication;
import com.lanridex.consumer.datastore.RestaurantDataStore;
import com.lanridex.consumer.datastore.UserStateDataStore;
import com.lanridex.consumer.helpers.DialogHelper;
import com.lanridex.consumer.helpers.FavoritesHelper;
import com.lanridex.consumer.helpers.FlurryHelper;
import com.lanridex.consumer.helpers.GPSTracker;
import com.lanridex.consumer.helpers.LocationHelper;
import com.lanridex.consumer.helpers.LogHelper;
import com.lanridex.consumer.models.restaurant;
import com.lanridex.consumer.requestmodels.account.RestaurantDetailsRequest;
import com.lanridex.consumer.requestmodels.account.RestaurantDetailsResponse;
import com.lanridex.consumer.requestmodels.anonymous.GetRestaurantsRequest;
import com.lanridex.consumer.requestmodels.anonymous.GetRestaurantsResponse;
import com.lanridex.consumer.requestmodels.anonymous.GetSearchSuggestionsRequest;
import com.lanridex.consumer.requestmodels.anonymous.GetSearchSuggestionsResponse;
import com.lanridex.consumer.util.DeviceDetails;
import com.lanridex.consumer.util.ImageCache;
import com.lanridex.consumer.util.ImageFetcher;
import com.lanridex.consumer.util.MatchMethod;
import com.lanridex.consumer.util.NWPreferences;
import com.lanridex.consumer.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

/**
 * The hosting activity must be a RootActivity, because many methods cast getActivity() to it to
 * reach the drawer, the filter adapter, the action bar and the location helper.
 */
public class RestaurantListFragment extends NWFragment{

	/**
	 * Delay in milliseconds between automatic refreshes in RefreshRestaurantListThread; 60000 ms
	 * is one minute.
	 */
	private static final int LIST_REFRESH_INTERVAL = 60000;
	private static final String IMAGE_CACHE_DIR = "images";
	/**
	 * Rows tagged with LIST_FOOTER_SUGGEST_TAG or LIST_FOOTER_LOADING_TAG are treated by
	 * onItemClick as non-restaurant rows and never open the details screen.
	 */
	public static final String LIST_FOOTER_SUGGEST_TAG = "footertagsuggest";
	public static final String LIST_FOOTER_LOADING_TAG = "footertagloading";
	private restaurant restaurant;
	private RestaurantsAdapter adapter;
	private ListView restaurantListView;
	private RelativeLayout nowaitUnavailableView;
	private RelativeLayout restaurantListLoadingView;
	private RefreshRestaurantListThread refreshListThread;
	private RelativeLayout noResults;
	private ImageFetcher mImageFetcher;
	private CountDownTimer countDownTimer;
	private View enableLocation;
	private View enableLocationSearch;
	private View grantLocation;
	private View grantLocationSearch;
	/**
	 * Set true when a debounce timer starts and false when it finishes. Cancel calls check it so
	 * only a live timer is cancelled.
	 */
	private boolean isCountDownTimerRunning;
	Boolean hasFocus= false;
	/**
	 * Counts close-button presses. The first press while text is present only clears the query,
	 * and the next press collapses the search view and resets this to 0.
	 */
	int firstclick = 0;
	private SearchView searchView = null;
	MenuItem searchMenuItem;
	private boolean displayTweetingOnResume = false;
	Dialog serverNotAvailable;
	private View filtersEmptyView;
	ImageView mSearchButton;
	RelativeLayout snackBar;
	TextView newResNum;
	SwipeRefreshLayout pullToRefresh;
	MenuItem filterToggle;
	RelativeLayout.LayoutParams params;
	private String query;

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		searchMenuItem = menu.findItem(R.id.action_bar_root_menu_item_search);
		searchView = (SearchView)MenuItemCompat.getActionView(searchMenuItem);
		mSearchButton = (ImageView) searchView.findViewById(R.id.search_button);
		// The drawable is loaded through getResources(), which needs the fragment to be attached.
		if(this.isAdded()){
			mSearchButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_action__action_search));
		}
		
		int searchSrcTextId = R.id.search_src_text;
		TextView searchEditText = (TextView) searchView.findViewById(searchSrcTextId);
		if (searchEditText != null) {
			searchEditText.setHintTextColor(Color.WHITE);
			searchEditText.setTextColor(Color.WHITE);
			
		}
		
		if(getActivity() != null){
			InputMethodManager keyboard = (InputMethodManager)
			getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			keyboard.showSoftInput(searchView, 0);
			searchView.setQueryHint(getResources().getString(R.string.options_title_search_hint));
		}
		searchView.requestFocus();
		
		// Non-empty filtered text is set by onItemClick before opening details and by the debounce
		// timer. The marker "searchSuggestions" means suggestions were showing, so they are
		// fetched again instead of the marker being typed into the box. The stored text is cleared
		// afterwards so the restore happens once.
		if(UserStateDataStore.getInstance().getFilteredText()!=null &&  UserStateDataStore.getInstance().getFilteredText().length()>0){
			NWPreferences.showSnackBar(getActivity(),false);
			snackBar.setVisibility(View.GONE);
			searchView.setIconified(false);
			if(! UserStateDataStore.getInstance().getFilteredText().equalsIgnoreCase("searchSuggestions")){
				searchView.setQuery(UserStateDataStore.getInstance().getFilteredText(), false);
				UserStateDataStore.getInstance().setFilteredText("");
			}
			else{
				searchView.setQuery("", false);	
				getSearchSuggestions("");
				UserStateDataStore.getInstance().setFilteredText("");	
			}

		}
		else{
			searchView.setQuery("", false);
			requestRestaurants(10, "");
		}	
		
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			public boolean onQueryTextSubmit(String query) {
				return false;

			}
			// Each keystroke cancels the pending timer and starts a new 500 ms one, so only text
			// left unchanged for half a second is acted on. For example, typing "pizza" quickly
			// fires one search for "pizza", not five.
			public boolean onQueryTextChange(final String s) {

				if(getActivity()!=null){
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							if(isCountDownTimerRunning){
								countDownTimer.cancel();
							}
							countDownTimer = timedSearchQuery(500, s);

							// The loading overlay appears only for queries longer than one
							// character, the same threshold timedSearchQuery.onFinish uses to
							// search instead of showing suggestions.
							if(s.length()>1){
								restaurantListLoadingView.setVisibility(View.VISIBLE);
							}

						}
					});
				}
				// Returning true tells SearchView the text change was handled here.
				return true;

			}
		});

		searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, final boolean hasFocus) {

				getActivity().runOnUiThread(new Runnable() {

					public void run() {
						noResults.setVisibility(View.GONE);
						if(hasFocus){
							((RootActivity) getActivity()).lockFilterAdapter();
							restaurantListLoadingView.setVisibility(View.VISIBLE);
							if(searchView.getQuery().toString().length()<=0){
								getSearchSuggestions("");	
							}
							menu.findItem(R.id.action_show_filter_list).setVisible(false);							
						}
						else{

							if(searchView!=null){
								searchView.onActionViewCollapsed();
								if(isCountDownTimerRunning){
									countDownTimer.cancel();
								}
								adapter.setFilterText("");	
								adapter.getFilter().filter(adapter.getFilterText());
								requestRestaurants(10, null);

								adapter.notifyDataSetChanged();
							}
							menu.findItem(R.id.action_show_filter_list).setVisible(true);
						}
					}
				});
			}
		});
		ImageView closeButton = (ImageView) searchView.findViewById(R.id.search_close_btn);
		closeButton.setImageDrawable(getResources().getDrawable(R.drawable.btn_appbar_x));
		closeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				disableSnackBar();
				if(searchView!=null){
					// Example: with "sushi" typed and firstclick at 0, the first press clears the
					// text, shows suggestions and sets firstclick to 1. A second press collapses
					// the view and resets firstclick to 0.
					if (firstclick<=0 && searchView.getQuery().toString().length()>0) {
						firstclick++;
						searchView.setQuery("", false);	
						getSearchSuggestions("");
					} else {
						searchView.onActionViewCollapsed();
						firstclick = 0;
					}
					if(isCountDownTimerRunning){
						countDownTimer.cancel();
					}
				}
				// Every close press, whichever branch ran, reloads ten restaurants and clears both
				// the stored and the adapter filter text.
				requestRestaurants(10, "");
				UserStateDataStore.getInstance().setFilteredText("");	
				adapter.setFilterText("");
				adapter.getFilter().filter(adapter.getFilterText());

			}
		});

		if(NWPreferences.getNewRestaurantNumber(getActivity())>0 && NWPreferences.isShowSnackbar(getActivity()) ){
			// Builds the label from the stored count, for example "3 New restaurants" for 3 or "1
			// New restaurant" for 1.
			newResNum.setText(NWPreferences.getNewRestaurantNumber(getActivity())+""+ (NWPreferences.getNewRestaurantNumber(getActivity())>1 ? " New restaurants":" New restaurant"));
			snackBar.setVisibility(View.VISIBLE);
		}
		else{
			snackBar.setVisibility(View.GONE);
		}

		filterToggle = menu.findItem(R.id.action_show_filter_list);
		UserStateDataStore ds = UserStateDataStore.getInstance();
		// In filter view the list jumps to the top and the icon shows that filters are applied.
		// Otherwise the icon marks new restaurants when the count is above 0, or else shows the
		// plain icon and hides the snack bar.
		if(adapter != null && ds.isInFilterView()){
			if(restaurantListView.getChildAt(0) != null)
            {
               restaurantListView.clearFocus();
               restaurantListView.setSelection(0);     
            }
			filterToggle.setIcon(R.drawable.ic_filter_applied);
		}
		else{
			// The selection is reset to the top only for short lists, with fewer than 6 adapter
			// items.
			if(restaurantListView.getChildAt(0) != null  && adapter.getCount() < 6)
            {
               restaurantListView.setSelection(0);     
            }
			if(NWPreferences.getNewRestaurantNumber(getActivity())>0){
				filterToggle.setIcon(R.drawable.ic_filter_new);
			}
			else{
				filterToggle.setIcon(R.drawable.ic_nav_filter);
				snackBar.setVisibility(View.GONE);
			}
		}		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams	(getActivity(), IMAGE_CACHE_DIR);
		cacheParams.setMemCacheSizePercent(0.25f); 
		mImageFetcher = new ImageFetcher(getActivity(),450, 250);
		mImageFetcher.setLoadingImage(R.drawable.img_restaurant_loading);
		mImageFetcher.addImageCache(getActivity().getSupportFragmentManager(), cacheParams);	

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(searchView != null){
			searchView.setQuery("", false);
			searchView.setIconified(true);
			searchView.clearFocus();
		}

	}
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(R.layout.fragment_restaurant_list, container, false);
		restaurantListView = (ListView)fragmentView.findViewById(R.id.fragment_restaurant_list_listview_restaurants);
		nowaitUnavailableView = (RelativeLayout) fragmentView.findViewById(
				R.id.fragment_restaurant_list_view_nowait_unavailable);
		restaurantListLoadingView = (RelativeLayout) fragmentView.findViewById(
				R.id.fragment_restaurant_list_view_loading_overlay);
		snackBar = (RelativeLayout) fragmentView.findViewById(R.id.fragment_restaurant_new_snackBar);
		newResNum = (TextView) fragmentView.findViewById(R.id.new_res_number);
		LayoutInflater inflaterHeader = getActivity().getLayoutInflater();
		ViewGroup header = (ViewGroup)inflaterHeader.inflate(R.layout.listview_header, restaurantListView, false);
		noResults = (RelativeLayout) header.findViewById(R.id.fragment_restaurant_search_no_results);
		// The header holding the "no results" panel is added as non-selectable. Because it
		// occupies list position 0, onItemClick reads items through parent.getItemAtPosition,
		// which accounts for the header.
		restaurantListView.addHeaderView(header, null, false);
		filtersEmptyView = fragmentView.findViewById(R.id.filters_empty_view);
		enableLocation = fragmentView.findViewById(R.id.enable_location);
		enableLocationSearch = fragmentView.findViewById(R.id.enable_location_search);
		grantLocationSearch = fragmentView.findViewById(R.id.grant_location_search);
		 // Both "grant" panels open this app's system settings page, where a location permission
		 // denied earlier can be granted.
		 grantLocationSearch.findViewById(R.id.go_to_settings).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
				intent.setData(uri);
				getActivity().startActivity(intent);
			}
		});
		grantLocation = fragmentView.findViewById(R.id.grant_location);
		 grantLocation.findViewById(R.id.go_to_settings).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
				intent.setData(uri);
				getActivity().startActivity(intent);
			}
		});
		// Both "enable" panels open the device location settings, used when location services are
		// switched off.
		enableLocation.findViewById(R.id.go_to_settings).setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View v) {
				startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
				
			}
		});
		enableLocationSearch.findViewById(R.id.go_to_settings).setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View v) {
				startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
				
			}
		});
		TextView clearallfilters = (TextView)fragmentView.findViewById(R.id.clear_all_filters);
		clearallfilters.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	clearAllFilters();
            }
		});
		pullToRefresh = (SwipeRefreshLayout)fragmentView.findViewById(R.id.pullToRefresh);
		adapter = new RestaurantsAdapter(getActivity(), restaurantListView, filtersEmptyView, pullToRefresh,snackBar);
		adapter.setImageFetcher(mImageFetcher);
		fragmentView.findViewById(R.id.filter_snackbar).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the snack bar marks the newly-added view and resets the new-restaurant
				// count to 0, so the badge and snack bar do not return. It then opens the filter
				// drawer.
				UserStateDataStore.getInstance().setInNewlyAddedView(true);
				NWPreferences.setNewRestaurantNumber(getActivity(), 0);
				if(getActivity() != null){
					((RootActivity) getActivity()).openFilterDrawer();
					((RootActivity) getActivity()).updateDrawer();
				}
			}
		});
		restaurantListView.setAdapter(adapter);
		pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
            public void onRefresh() {
				// There are three outcomes. Without a stored agreement, the spinner stops and the
				// activity helper asks for location settings. With location off, only the
				// enable-location panel stays visible. Otherwise the full list is requested with
				// no limit and no query.
				if(!NWPreferences.isagreedLocationServices(getActivity())){
					pullToRefresh.setRefreshing(false);
					((RootActivity)getActivity()).getHelper().checkLocationSettings();
				}else{
					if(!LocationHelper.isLocationEnabled(getActivity())){
						enableLocation.setVisibility(View.VISIBLE);
						restaurantListLoadingView.setVisibility(View.GONE);
						pullToRefresh.setVisibility(View.GONE);
						restaurantListView.setVisibility(View.GONE);
						enableLocationSearch.setVisibility(View.GONE);
						pullToRefresh.setRefreshing(false);
						grantLocation.setVisibility(View.GONE);
						grantLocationSearch.setVisibility(View.GONE);
					}
					else{  
						requestRestaurants(null, null);
					}
				}

            }
         });
		// Registers this adapter with the activity's filter adapter so drawer filters act on this
		// list, marked as not coming from the map.
		if(isAdded() && getActivity() != null){
			((RootActivity) getActivity()).getFilterAdapter().setAdapter(adapter);		
			((RootActivity) getActivity()).getFilterAdapter().setFromMap(false);
		}

		restaurantListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch down or up hides the snack bar. Returning false leaves scrolling and
				// item clicks to the list.
				int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN)
					disableSnackBar();
				else if (action == MotionEvent.ACTION_UP)
					disableSnackBar();
				return false;
			}

		});


		restaurantListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}

			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {

				// Image loading pauses during a fling only on devices before Honeycomb. Every
				// other scroll state resumes it.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
					if (!Utils.hasHoneycomb()) {
						mImageFetcher.setPauseWork(true);
					}
				} else {
					mImageFetcher.setPauseWork(false);
				}
			}

		});
		return fragmentView;

	}
	
	/**
	 * Clears all filters in UserStateDataStore and the adapter's text, then picks the filter icon
	 * by the same rule as onPrepareOptionsMenu. filterToggle is only assigned in
	 * onPrepareOptionsMenu, so the menu must have been prepared before this runs.
	 */
	public void clearAllFilters(){
		UserStateDataStore ds = UserStateDataStore.getInstance();
		ds.clearAllFilters();
		pullToRefresh.setVisibility(View.VISIBLE);
		adapter.setFilterText("");
		if(adapter != null && ds.isInFilterView()){
			filterToggle.setIcon(R.drawable.ic_filter_applied);
		}
		else{
			if(NWPreferences.getNewRestaurantNumber(getActivity())>0){
				filterToggle.setIcon(R.drawable.ic_filter_new);
			}
			else{
				filterToggle.setIcon(R.drawable.ic_nav_filter);
			}
		}
		filtersEmptyView.setVisibility(View.GONE);		
		((RootActivity)getActivity()).updateDrawer();
	}
	
	/**
	 * Decides between three cases. If not agreed, the activity helper asks for location. If agreed
	 * but location is off, only the enable-location panel is shown. If location is on, the loading
	 * overlay and list are shown and every prompt panel is hidden.
	 */
	private void checkLocationServices(){
		if(!NWPreferences.isagreedLocationServices(getActivity())){
			if(getActivity()!=null){
				((RootActivity)getActivity()).getHelper().checkLocationSettings();
			}
		}else{
		
			if(!LocationHelper.isLocationEnabled(getActivity())){
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						enableLocation.setVisibility(View.VISIBLE);
						restaurantListLoadingView.setVisibility(View.GONE);
						pullToRefresh.setVisibility(View.GONE);
						restaurantListView.setVisibility(View.GONE);
						enableLocationSearch.setVisibility(View.GONE);
						grantLocation.setVisibility(View.GONE);
						grantLocationSearch.setVisibility(View.GONE);
					}
				});
			}
			else{  
				getActivity().runOnUiThread(new Runnable() {
					public void run() {

						restaurantListLoadingView.setVisibility(View.VISIBLE);
						pullToRefresh.setVisibility(View.VISIBLE);
						restaurantListView.setVisibility(View.VISIBLE);
						enableLocation.setVisibility(View.GONE);
						enableLocationSearch.setVisibility(View.GONE);
						grantLocation.setVisibility(View.GONE);
						grantLocationSearch.setVisibility(View.GONE);
					}
				});

			}
		}

	}
	
	/**
	 * Returns true only when Android reports that a rationale is due for coarse location. In that
	 * case it hides the list and shows a grant panel and records an analytics event. The panel is
	 * grantLocationSearch when called from search, otherwise grantLocation with the action bar
	 * hidden. Callers go on to use location only when this returns false.
	 */
	private boolean requestLocationPermission(final boolean fromSearch){
		boolean showRationale = android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),Manifest.permission.ACCESS_COARSE_LOCATION);
		if(showRationale){
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					enableLocation.setVisibility(View.GONE);
					restaurantListLoadingView.setVisibility(View.GONE);
					pullToRefresh.setVisibility(View.GONE);
					restaurantListView.setVisibility(View.GONE);
					enableLocationSearch.setVisibility(View.GONE);

					HashMap<String, String> map = new HashMap<String, String>();
					map.put(getResources().getString(R.string.mixpanel_param_type), 
							getResources().getString(R.string.mixpanel_value_page));

					FlurryHelper.trackEvent(getActivity(), 
							getResources().getString(R.string.mixpanel_event_location_permission_shown), map);

					if(fromSearch){
						grantLocation.setVisibility(View.GONE);
						grantLocationSearch.setVisibility(View.VISIBLE);
					}
					else{
						((RootActivity) getActivity()).getSupportActionBar().hide();
						grantLocation.setVisibility(View.VISIBLE);
						grantLocationSearch.setVisibility(View.GONE);
					}
				}
			});
		}
		return showRationale; 
	}

	/**
	 * Called after restaurant details arrive. It shows one of two dialogs at most once per 24
	 * hours, 24*60*60*1000 = 86,400,000 ms, and a stored time of 0 counts as never shown. The time
	 * is stored before the dialog is shown, and the stored switch flag picks which dialog appears.
	 */
	public void setupKillSwitch() {


		// Show the modal at most once every 24 hours.
		if ((NWPreferences.getYelpModalTime(getContext()) == 0) || (Calendar.getInstance().getTimeInMillis() - NWPreferences.getYelpModalTime(getContext()) > 24 * 60 * 60 * 1000)  )
		{
			
			FlurryHelper.trackEvent(getActivity(), 
					getResources().getString(R.string.mixpanel_event_yelp_modal_shown), null);
			// Launch our modal dialog.
			NWPreferences.setYelpModalTime(getContext(), Calendar.getInstance().getTimeInMillis());
			if (NWPreferences.getYelpKillSwitchIsOn(getContext()) == false)
			{
				// Launch the expected modal dialog.
				NowaitYelpDialogFragment introDialog = NowaitYelpDialogFragment.newInstance();
				introDialog.show(getFragmentManager(), null);
			}
			else
			{
				// Launch the kill switched modal dialog.
				NowaitYelpKillSwitchDialogFragment introDialog = NowaitYelpKillSwitchDialogFragment.newInstance();
				introDialog.show(getFragmentManager(), null);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		RestaurantDetailsRequest resDetailrequest = new RestaurantDetailsRequest();
		resDetailrequest.setBiz_id("17161");
		resDetailrequest.postRequest();
		
		if(getActivity() != null){
			((RootActivity) getActivity()).lockFilterAdapter();
			((RootActivity) getActivity()).unlockFilterAdapter();
		}
		// Re-enables image tasks that onPause told to exit early.
		mImageFetcher.setExitTasksEarly(false);
		
		// The rest of setup runs only before Marshmallow or when no permission rationale is due.
		// Otherwise the grant panel shown by requestLocationPermission stays, and neither the
		// click listeners nor the refresh thread are set up here.
		if(!DeviceDetails.isMArshMallow() || !requestLocationPermission(false)){  
			checkLocationServices();
			enableLocation.setVisibility(View.GONE);
			pullToRefresh.setVisibility(View.GONE);
			restaurantListView.setVisibility(View.GONE);
			enableLocationSearch.setVisibility(View.GONE);
			grantLocation.setVisibility(View.GONE);
			grantLocationSearch.setVisibility(View.GONE);
			filtersEmptyView.setVisibility(View.GONE);

			HashMap<String, String> map = new HashMap<String, String>();
			map.put(
					getResources().getString(R.string.mixpanel_param_sort),
					getResources().getString(R.string.mixpanel_value_open_closed));

			// Starts a timed analytics event. onStop ends it with the same parameters.
			FlurryHelper.startTimedEvent(getActivity(), 
					getResources().getString(R.string.mixpanel_event_nearby_screen_shown), 
					map);
			((RootActivity) getActivity()).getSupportActionBar().show();
			((RootActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator (R.drawable.ic_action_nav);
			((RootActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true); 
			((RootActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
			((RootActivity) getActivity()).updateDrawer();
			if(mSearchButton != null){
				mSearchButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_action__action_search));
			}
			// When the use-new-restaurant flag is set and the count is above 0, the filter drawer
			// opens once and the flag is cleared.
			if(NWPreferences.getUseNewRestaurant(getActivity()) && NWPreferences.getNewRestaurantNumber(getActivity())>0){
				((RootActivity) getActivity()).openFilterDrawer();
				NWPreferences.setUseNewRestaurant(getActivity(),false);
			}
			((RootActivity) getActivity()).getFilterheader().findViewById(R.id.clear_all).setOnClickListener(new View.OnClickListener() {

				@Override
	            public void onClick(View view) {
					clearAllFilters();
	            }
			});

			restaurantListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					disableSnackBar();
					// Footer rows carry a tag and are ignored, with an error logged for unknown
					// tags. Only untagged rows are restaurants, and those whose listing_type is
					// "suggestion" do not open details.
					if(view != null && view.getTag() != null){
						if(!view.getTag().equals(LIST_FOOTER_SUGGEST_TAG) && !view.getTag().equals(LIST_FOOTER_LOADING_TAG) ){
							LogHelper.logError("list fragment", "unrecognized tag on selected list view element");
						}
					}
					else{
						restaurant restaurant = (restaurant) parent.getItemAtPosition(position);
						if(!restaurant.listing_type.equals("suggestion")){
							if(getActivity() != null){
								HashMap<String, String> map = new HashMap<String, String>();
								map = FlurryHelper.addRestaurantParams(getActivity(), restaurant, map);
								Set<restaurant>totalRes = RestaurantDataStore.getInstance().getRestaurants();
								map.put(getResources().getString(R.string.mixpanel_param_source), 
										getResources().getString(R.string.mixpanel_value_nearby));
								// A negative position is logged as 0. The size is the data-store
								// total, or 0 when the store returns null.
								map.put(getResources().getString(R.string.mixpanel_param_nearby_index), 
										"" + ((position>=0)?position:0) + "");

								map.put(getResources().getString(R.string.mixpanel_param_nearby_size), 
										"" + ((totalRes!=null)?totalRes.size():0) + "");

								FlurryHelper.trackEvent(getActivity(), 
										getResources().getString(R.string.mixpanel_event_restaurant_details_tapped), map);

								final Intent launchDetailsIntent = new Intent(getActivity(), RestaurantDetailsActivity.class);
								launchDetailsIntent.putExtra("Data field name", restaurant);
								launchDetailsIntent.putExtra("place in line", position);
								// Stores the active query, or the adapter's search text while a
								// search is running, so onPrepareOptionsMenu restores it on
								// return. Null means no search was active.
								UserStateDataStore.getInstance().setFilteredText((query!= null && query.length() > 0)? query:(adapter.isDoingSearch() ? adapter.getFilterText():null));

								// Started from the application context, so a new task is needed
								launchDetailsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								NWApplication.getAppContext().startActivity(launchDetailsIntent);
							}
						}
					}         
                }
			});
			if(UserStateDataStore.getInstance().getUnAuthorized()){
				DialogHelper.showAccountAlreadyRegisteredDialog(getActivity());
			}	

			// A Thread cannot be restarted, so a terminated one is replaced and only a thread
			// still in the NEW state is started. A running thread is left alone, so a second
			// refresh loop is not created.
			if (refreshListThread == null){
				refreshListThread = new RefreshRestaurantListThread();
			}

			if (refreshListThread != null){
				if(refreshListThread.getState().name().equalsIgnoreCase("TERMINATED")){
					refreshListThread = new RefreshRestaurantListThread();
				}
				if(refreshListThread.getState().name().equalsIgnoreCase("New")){
					refreshListThread.start();
				}
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(
				getResources().getString(R.string.mixpanel_param_sort),
				getResources().getString(R.string.mixpanel_value_open_closed));

		FlurryHelper.stopTimedEvent(getActivity(), 
				getResources().getString(R.string.mixpanel_event_nearby_screen_shown), 
				map);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mImageFetcher.closeCache();
	}

	@Override
	public void onPause() {

		if (refreshListThread != null){
			refreshListThread.interrupt();
		}
		super.onPause();
		mImageFetcher.setPauseWork(false);
		mImageFetcher.setExitTasksEarly(true);
		mImageFetcher.flushCache();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.restaurant_list_fragment_menu, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_show_filter_list:
			DrawerLayout mDrawerlayout = RootActivity.drawerLayout;
			if(mDrawerlayout.isDrawerOpen(Gravity.START)){
				mDrawerlayout.closeDrawers();
			}
			mDrawerlayout.openDrawer(Gravity.END);
			getActivity().supportInvalidateOptionsMenu();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Works on a new thread because waiting for a location fix blocks. A null limit sends no
	 * limit. The reply arrives as a GetRestaurantsResponse handled by onEventMainThread.
	 */
	private void requestRestaurants(final Integer limit, final String query) {
		Thread t=new Thread(new Runnable() {
			public void run() {
				if(!DeviceDetails.isMArshMallow() || !requestLocationPermission(false)){
					if(!LocationHelper.isLocationEnabled(getActivity())){
						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								enableLocationSearch.setVisibility(View.GONE);
								enableLocation.setVisibility(View.VISIBLE);
								restaurantListLoadingView.setVisibility(View.GONE);
								pullToRefresh.setVisibility(View.GONE);
								restaurantListView.setVisibility(View.GONE);
								grantLocation.setVisibility(View.GONE);
								grantLocationSearch.setVisibility(View.GONE);
							}
						});
					}

					else if(LocationHelper.isLocationEnabled(getActivity()) ){

						String longitude = null;
						String latitude = null;
						// Devices whose name contains the literal checked here use the GPSTracker
						// singleton, where 0 means no fix. Other devices use the activity's
						// LocationHelper, where null means no fix.
						if(!DeviceDetails.getDeviceName().contains("Amazon")){
							LocationHelper helper = ((RootActivity)getActivity()).getHelper();
							// Polls once per second until both coordinates exist. An interrupt is
							// caught and polling continues, so this thread waits until a fix
							// appears.
							while(helper.getLongitude() == null || helper.getLatitude() == null){
								try {
									Thread.sleep(1000);
								} catch (InterruptedException e) {
								}
							}
							longitude = String.valueOf(helper.getLongitude());
							latitude = String.valueOf(helper.getLatitude());

						}

						else{
							GPSTracker helper = GPSTracker.getInstance(getActivity());
							helper.getLocation();
							while(helper.getLongitude() == 0 || helper.getLatitude() == 0){
								try {
									Thread.sleep(1000);
								} catch (InterruptedException e) {


								}
							}
							longitude = String.valueOf(helper.getLongitude());
							latitude = String.valueOf(helper.getLatitude());
						}

						FavoritesHelper.getInstance().getFavorites(null);
						// A parse failure leaves 0. The request is sent unless both values are 0:
						// latitude 0 with longitude 12.5 is still sent, while 0 and 0 shows a
						// toast instead.
						double lat = 0;
						double lan = 0;
						try{
							lat = Double.valueOf(latitude);
							lan = Double.valueOf(longitude);	
						}catch(Exception e){}

						// A request is sent only when latitude or longitude is not 0.
						if(lat != 0 || lan != 0){

							//CALL TO GET RESTAURANTS HERE
							GetRestaurantsRequest request = new GetRestaurantsRequest();
							request.setLon(longitude);
							request.setLat(latitude);
							String q = null;
							// Query priority: a non-empty argument first, then the adapter's
							// running search text, then stored filtered text. For example, an
							// empty argument while the adapter searches "ramen" sends "ramen".
							if(query != null && query.length() > 0){
								q = query;
							}
							else if(adapter.isDoingSearch()){
								q = adapter.getFilterText();
							}
							else if((UserStateDataStore.getInstance().getFilteredText()!=null &&  UserStateDataStore.getInstance().getFilteredText().length()>0)){
								q= UserStateDataStore.getInstance().getFilteredText();
							}

							if(getActivity() != null){
								getActivity().runOnUiThread(new Runnable() {
									public void run() {
										if(getActivity() != null)
											((RootActivity)getActivity()).unlockFilterAdapter();     	
									}
								});
							}

							if(q != null && q.length() > 0){
								request.setQuery(q);
								if(null == getActivity()){
									return;
								}
								final String q2 = q; 
								// With a query, the drawer is locked and the adapter's filter text
								// is set on the UI thread, so the response handler filters by that
								// same text.
								getActivity().runOnUiThread(new Runnable() {
									public void run() {
										if(null == getActivity()){
											return;
										}
										if(getActivity() != null){
											((RootActivity)getActivity()).lockFilterAdapter();     	
											adapter.setFilterText(q2);
										}
									}
								});
							}
							if(limit != null) 
								request.setLimit(limit.toString());
							// Handlers remove the response as a sticky event when they receive it,
							// so a later subscriber does not get it replayed.
							request.postStickyRequest();
						}else{

							// A Handler on the main looper is needed because this code runs on a
							// background thread and the toast must be shown on the UI thread.
							Handler h = new Handler(Looper.getMainLooper());
							h.post(new Runnable() {
								@Override
								public void run() {
									DialogHelper.showToast(getActivity(), "Could not get the current location");
								}
							});

						}
					}
				}
			}

		});
		t.start();
	}


	@Subscribe(threadMode = ThreadMode.MAIN)
        public synchronized void onEventMainThread(GetRestaurantsResponse response) {
		org.greenrobot.eventbus.EventBus.getDefault().removeStickyEvent(response);
		try{
			if(serverNotAvailable.isShowing()) {
				serverNotAvailable.dismiss();
			}
		}catch(Exception e){

		}
		pullToRefresh.setRefreshing(false);
		noResults.setVisibility(View.GONE);
		grantLocation.setVisibility(View.GONE);
		if(response.getResponse().getStatus()!=null){
			switch(response.getResponse().getStatus()) {
			case SUCCESS:    
				// Outside search, restaurants from RestaurantDataStore are added to the adapter,
				// and an empty set clears it. During search, the response data minus suggested
				// entries is used. If nothing remains, the saved suggestion backup is shown along
				// with the "no results" header.
				if(!adapter.isDoingSearch()){
					Set<restaurant> restaurants = RestaurantDataStore.getInstance().getRestaurants();
					if(restaurants.size()>0){
						for(restaurant item : restaurants){
							adapter.add(item);
						}

					}
					else{
						adapter.clear();
						adapter.notifyDataSetChanged();
					}
					if(getActivity() != null)
						((RootActivity)getActivity()).unlockFilterAdapter();				
				}
				else{
					if(getActivity() != null)
						((RootActivity)getActivity()).lockFilterAdapter();
					List<restaurant> data = (List<restaurant>) response.getResponse().getData();
					boolean resultsFound = true;
					if(!data.isEmpty()){
						List<restaurant> sugList = adapter.removeSuggestedRestaurant(data);
						// retainAll keeps only the items present in the list returned by
						// removeSuggestedRestaurant.
						data.retainAll(sugList);
					}
					if(data.isEmpty()){
						resultsFound = false;
						data.addAll(adapter.getSearchSuggestionsBU());
					}
					
					TextView tv = (TextView) noResults.findViewById(R.id.no_results_found);
    				String query = adapter.getFilterText();
    				// The header reads the no-results text followed by the term, for example
    				// "<text> pizza".
    				tv.setText(getResources().getString(R.string.no_results_found_search) + " " + query);
					if(resultsFound){
						noResults.setVisibility(View.GONE);	
					}
    				else if(! query.equalsIgnoreCase("searchSuggestions")) {
    					HashMap<String, String> map = new HashMap<String, String>();
    			    	map.put(	
    			    			getResources().getString(R.string.mixpanel_param_term),
    			    			adapter.getFilterText());
    	    			FlurryHelper.trackEvent(getActivity(), 
    	    			getResources().getString(R.string.mixpanel_event_zero_search_results), 
    	    			map);
    					noResults.setVisibility(View.VISIBLE);
    				}
					adapter.setSearchRestaurantsList(data);
				}
				// The current filter is re-applied so the new data is shown through it.
				adapter.getFilter().filter(adapter.getFilterText());	

				UserStateDataStore ds = UserStateDataStore.getInstance();
				// An empty adapter outside filter view shows the unavailable panel and hides the
				// list. In filter view, the filters-empty view that the adapter owns covers that
				// case.
				if(adapter.isEmpty() && ! ds.isInFilterView()){
					if(!adapter.isDoingSearch()){
						FlurryHelper.trackEvent(getActivity(), 
								getResources().getString(R.string.mixpanel_event_zero_nearby), null);
					}
					nowaitUnavailableView.setVisibility(View.VISIBLE);
					restaurantListView.setVisibility(View.INVISIBLE);	
					filtersEmptyView.setVisibility(View.GONE);					
				}
				else{
					nowaitUnavailableView.setVisibility(View.INVISIBLE);
				}
				// The overlay is hidden 500 ms later, giving the asynchronous Filter time to
				// publish its results before the list is scrolled to the top.
				Handler mHandler = new Handler(); 
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if(getActivity() != null){
							getActivity().runOnUiThread(new Runnable() {
								public void run() {
									restaurantListLoadingView.setVisibility(View.GONE);   	
									if(restaurantListView.getChildAt(0) != null  && restaurantListView.getCount() < 6)
                                    {
                                       restaurantListView.setSelection(0);     
                                    }
								}
							});
						}
					}
				}, 500);
				break;
			// On network or server errors, a dialog is kept so the next success can dismiss it.
			// The refresh thread is interrupted, so periodic refresh stops until onResume starts a
			// new one.
			case NO_NETWORK_CONNECTION:
				restaurantListLoadingView.setVisibility(View.GONE);
				nowaitUnavailableView.setVisibility(View.VISIBLE);
				filtersEmptyView.setVisibility(View.GONE);
				serverNotAvailable = DialogHelper.showServerUnavilableDialog(getActivity(), getString(R.string.dialog_no_network_connection));
				refreshListThread.interrupt();
				break;
			case SERVER_UNAVAILABLE:
				restaurantListLoadingView.setVisibility(View.GONE);
				nowaitUnavailableView.setVisibility(View.VISIBLE);
				filtersEmptyView.setVisibility(View.GONE);
				serverNotAvailable = DialogHelper.showServerUnavilableDialog(getActivity(), getString(R.string.dialog_server_unavailable_text));
				refreshListThread.interrupt();
				break;
			default:
				nowaitUnavailableView.setVisibility(View.VISIBLE);
				restaurantListLoadingView.setVisibility(View.GONE);
				filtersEmptyView.setVisibility(View.GONE);
				refreshListThread.interrupt();
			}
		}
		else{
			restaurantListLoadingView.setVisibility(View.GONE);
			nowaitUnavailableView.setVisibility(View.VISIBLE);
			filtersEmptyView.setVisibility(View.GONE);
		}
	}

	/**
	 * Shrinks the view's height linearly from its measured height over 1400 ms and sets it to GONE
	 * at the end. For example, a height of 200 at interpolated time 0.25 becomes 150.
	 */
	private void collapse(final View view, Animation.AnimationListener al) {
		final int initialHeight = view.getMeasuredHeight();

		Animation anim = new Animation()
		{
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				if(interpolatedTime == 1){
					view.setVisibility(View.GONE);
				}else{
					view.getLayoutParams().height = initialHeight - (int)(initialHeight * interpolatedTime);
					view.requestLayout();
				}
			}

			@Override
			public boolean willChangeBounds()
			{
				return true;
			}
		};
		if(al != null){
			anim.setAnimationListener(al);
		}
		anim.setDuration(1400);
		view.startAnimation(anim);
	}

	/**
	 * Stores that the snack bar should stay hidden, then hides it on the UI thread. This allows
	 * calls from background threads such as the one in getSearchSuggestions.
	 */
	public void disableSnackBar(){
		NWPreferences.showSnackBar(getActivity(),false);
		getActivity().runOnUiThread(
				new Runnable() {
					public void run() {
						snackBar.setVisibility(View.GONE);
					}
				});	

	}

	/**
	 * Follows the same permission and location checks as requestRestaurants. It waits at most one
	 * extra second for a fix rather than looping, and uses a new GPSTracker instead of the
	 * singleton. The reply arrives as a GetSearchSuggestionsResponse.
	 */
	private void getSearchSuggestions(final String searchQuery){
		Thread t=new Thread(new Runnable() {
			public void run() {

				if(!DeviceDetails.isMArshMallow() || !requestLocationPermission(true)){
					if(!LocationHelper.isLocationEnabled(getActivity())){
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								enableLocationSearch.setVisibility(View.VISIBLE);
								enableLocation.setVisibility(View.GONE);
								restaurantListLoadingView.setVisibility(View.GONE);
								pullToRefresh.setVisibility(View.GONE);
								restaurantListView.setVisibility(View.GONE);
								grantLocation.setVisibility(View.GONE);
								grantLocationSearch.setVisibility(View.GONE);
							}
						});
					}	
					else{
						disableSnackBar();
						if(getActivity() != null){
							getActivity().runOnUiThread(new Runnable() {
								public void run() {
									((RootActivity)getActivity()).lockFilterAdapter();   
								}
							});
						}

						// Marks tracked recent restaurants in the data store before suggestions
						// are requested.
						updateRecentRestaurants();

						String longitude = null;
						String latitude = null;
						if(!DeviceDetails.getDeviceName().contains("Amazon")){

							LocationHelper helper = ((RootActivity)getActivity()).getHelper();
							if(helper.getLongitude() == null || helper.getLatitude() == null){
								try {
									Thread.sleep(1000);
								} catch (InterruptedException e) {
								}
							}
							// Coordinates still missing after the wait are sent as empty strings.
							longitude = helper.getLongitude() != null ? String.valueOf(helper.getLongitude()) : "";
							latitude = helper.getLatitude() != null ? String.valueOf(helper.getLatitude()) : "";
						}

						else{
							GPSTracker helper = new GPSTracker(getActivity());
							helper.getLocation();
							if(helper.getLongitude() == 0 || helper.getLatitude() == 0){
								try {
									Thread.sleep(1000);
								} catch (InterruptedException e) {

								}
							}
							longitude = String.valueOf(helper.getLongitude());
							latitude = String.valueOf(helper.getLatitude());
						}

						//CALL get search suggestions HERE
						GetSearchSuggestionsRequest request = new GetSearchSuggestionsRequest();
						request.setLat(latitude);
						request.setLon(longitude);
						request.postStickyRequest();
					}

				}
			}
		});
		t.start();
	}
	
	/**
	 * Checks the two tracking slots, keys "1" and "2", and marks any stored restaurant that is
	 * also in the current list.
	 */
	public void updateRecentRestaurants(){
		restaurant res = NWPreferences.getTrackingRestaurantByKey(getActivity(), "1");
		if(res != null){
			checkInRestaurantList(res, "1");
		}
		res = NWPreferences.getTrackingRestaurantByKey(getActivity(), "2");
		if(res != null){
			checkInRestaurantList(res, "2");
		}
	}
	
	/**
	 * Acts only on a positive biz_id. Each store entry equal to res is marked RECENT with the slot
	 * number, and that store copy is saved back to preferences for the slot.
	 */
	public void checkInRestaurantList(restaurant res, String trackNum){
		if(res.biz_id != null && res.biz_id.intValue()>0){
			Set<restaurant> restaurantList =RestaurantDataStore.getInstance().getRestaurants();
			if(restaurantList.contains(res)){
				for(restaurant restaurant:restaurantList){
					if(res.equals(restaurant)){
						restaurant.trackId = Integer.valueOf(trackNum);
						restaurant.match_method = MatchMethod.RECENT.getValue();
						NWPreferences.setTrackingRestaurants(getActivity(), 
								restaurant, trackNum);
						
					}
				}
			}
		}
	}
	

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(GetSearchSuggestionsResponse response){
		org.greenrobot.eventbus.EventBus.getDefault().removeStickyEvent(response);
		FlurryHelper.trackEvent(getActivity(), 
				getResources().getString(R.string.mixpanel_event_search_suggestions_shown),
				null);
		restaurantListLoadingView.setVisibility(View.GONE);
		noResults.setVisibility(View.GONE);
		if(response.getResponse().getStatus()!=null){
			switch(response.getResponse().getStatus()) {
			case SUCCESS:
				
				List<restaurant> trackingRes = NWPreferences.getTrackingRestaurants(getActivity());
				List<restaurant> restaurants = (List<restaurant>)response.getResponse().getData();
				if(restaurants != null && ! restaurants.isEmpty() ){
					/*remove recently checked out restaurants*/
					restaurants.removeAll(trackingRes);
					List<restaurant> restaurantsList = new ArrayList<restaurant>();
					for(restaurant res: restaurants){
						res.match_method = MatchMethod.SUGGESTION.getValue();
						restaurantsList.add(res);
					}
					adapter.setSearchSuggestionsBU(restaurantsList);
					// Example: a response of [A,B,C] with tracked [B,D] becomes [A,C], the backup
					// is [A,C], and the shown list is [A,C,B,D].
					restaurants.addAll(trackingRes);
				}
				if(restaurants != null && !restaurants.isEmpty() && restaurants.size()>0 ){
					adapter.setSearchSuggestions(restaurants);
					// The marker filter text is checked elsewhere to tell suggestions apart from a
					// real search term.
					adapter.setFilterText("searchSuggestions");
					adapter.getFilter().filter(adapter.getFilterText());
					if(restaurantListView.getChildAt(0) != null  && restaurantListView.getCount() < 6)
                    {
                       restaurantListView.setSelection(0);     
                    }
				}
				break;
				default:
			}
		}
	}

	@Subscribe
	public void onEvent(RestaurantDetailsResponse response){
		org.greenrobot.eventbus.EventBus.getDefault().removeStickyEvent(response);
		if(response.getResponse().getStatus()!=null){
			switch(response.getResponse().getStatus()) {
			case SUCCESS:
				List<restaurant>responses = (List<restaurant>) response.getResponse().getData();
				if(!responses.isEmpty()){
					restaurant res = responses.get(0);
					if(res != null){
						if(response.trackingNum != null && response.trackingNum.length() > 0){
							res.trackId = Integer.valueOf(response.trackingNum);
							res.match_method = MatchMethod.RECENT.getValue(); 
							NWPreferences.setTrackingRestaurants(getActivity(), res, response.trackingNum);
						}
						// Save kill switch details.
						NWPreferences.setYelpKillSwitchIsOn(getActivity(), res.is_kill_switch_on != 0);
						NWPreferences.setYelpKillSwitchDate(getActivity(), res.kill_switch_date);
						// Check to see if should show the popup.
						setupKillSwitch();
					}
				}
				break;
				default:	
			}
		}	
	}

	/**
	 * The tick interval equals the duration, so onTick only re-asserts the running flag. The real
	 * work is in onFinish.
	 */
	private CountDownTimer timedSearchQuery(long timeInMillis, final String searchFor) {
		countDownTimer = new CountDownTimer(timeInMillis, timeInMillis) {
			@Override
			public void onTick(long millisUntilFinished) {
				isCountDownTimerRunning = true;
			}

			@Override
			public void onFinish() {
				isCountDownTimerRunning = false;
				noResults.setVisibility(View.GONE);
				// Terms longer than one character search and are stored as filtered text for
				// restoring later. Shorter terms, such as "a" or empty text, show suggestions
				// instead.
				if(searchFor != null && searchFor.length()>1){
					HashMap<String, String> map = new HashMap<String, String>();
					map.put(
							getResources().getString(R.string.mixpanel_param_term),
							searchFor);
					FlurryHelper.trackEvent(getActivity(), 
							getResources().getString(R.string.mixpanel_event_search_performed), 
							map);
					UserStateDataStore.getInstance().setFilteredText(searchFor);	
					if(!LocationHelper.isLocationEnabled(getActivity())){
						enableLocationSearch.setVisibility(View.VISIBLE);
						enableLocation.setVisibility(View.GONE);
						restaurantListLoadingView.setVisibility(View.GONE);
						pullToRefresh.setVisibility(View.GONE);
						restaurantListView.setVisibility(View.GONE);
						grantLocation.setVisibility(View.GONE);
						grantLocationSearch.setVisibility(View.GONE);
					}
					else{ 
						requestRestaurants(null, searchFor);
					}
				}
				else {
					getSearchSuggestions("");
				}

			}
		}.start();
		// Set here so that a keystroke arriving before the first tick can still cancel this timer.
		isCountDownTimerRunning = true;
		return countDownTimer;
	}

	/**
	 * Loops forever, requesting and then sleeping 60 s. An interrupt during the sleep ends the
	 * thread. requestRestaurants starts its own thread, so this loop never waits on the location
	 * fix.
	 */
	class RefreshRestaurantListThread extends Thread {

		public void run() {
			try {
				while (true ) {
					requestRestaurants(null, null);
					Thread.sleep(LIST_REFRESH_INTERVAL); 
				}
			} catch (InterruptedException e) {
			}

		}

	}




}
