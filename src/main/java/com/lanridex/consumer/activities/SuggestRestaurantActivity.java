package com.lanridex.consumer.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAgent;
import com.lanridex.consumer.R;
import com.lanridex.consumer.adapters.SuggestedRestaurantsAdapter;
import com.lanridex.consumer.datastore.SuggestedRestaurantDataStore;
import com.lanridex.consumer.helpers.DialogHelper;
import com.lanridex.consumer.helpers.FlurryHelper;
import com.lanridex.consumer.helpers.LocationHelper;
import com.lanridex.consumer.helpers.TwitterAuthenticationHandler;
import com.lanridex.consumer.helpers.TwitterIntegrationHelper;
import com.lanridex.consumer.models.Response;
import com.lanridex.consumer.models.suggested_restaurant;
import com.lanridex.consumer.requestmodels.anonymous.GetSuggestedRestaurantsRequest;
import com.lanridex.consumer.requestmodels.anonymous.GetSuggestedRestaurantsResponse;
import com.lanridex.consumer.requestmodels.restricted.GetVotedSuggestedRestaurantsRequest;
import com.lanridex.consumer.requestmodels.restricted.GetVotedSuggestedRestaurantsResponse;
import com.lanridex.consumer.requestmodels.restricted.SuggestRestaurantRequest;
import com.lanridex.consumer.requestmodels.restricted.SuggestRestaurantResponse;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Set;

import twitter4j.Status;
import twitter4j.User;

/**
 * Lists suggested restaurants near the device and lets the user vote for one or tweet about one
 * already voted for. Results arrive as EventBus events on the main thread, and the lists
 * themselves are read from SuggestedRestaurantDataStore.
 */
public class SuggestRestaurantActivity extends DataActivity {


	// Adapter for restaurants
	private SuggestedRestaurantsAdapter adapter;
	// Listview
	private ListView restaurantsListview;
	// Loading view for when first launching the activity
	private RelativeLayout loadingView;
	// String to store the current search query
	private String currentSearchQuery = "";
	// Searchbar
	private EditText searchBar;
	private TextWatcher searchWatcher;
	// Track whether activity has been loaded or not
	private boolean activityLoaded = false;
	// Whether the latest response came from a search
	private boolean searchResults = false;
	// Whether a twitter session is alive
	private boolean twitterAvailable = false;
	// Used to start and cancel a tweet
	private boolean tweeting;
	// Current restaurant being tweeted 
	private suggested_restaurant restaurant;
	// Twitter helper
	final TwitterIntegrationHelper twitter = TwitterIntegrationHelper.getInstance();
	// Twitter user object. Only available if twitterAvailable == TRUE
	private User twitterUser;
	// Background thread waiting for a location fix before requesting restaurants
	private Thread locationThread;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suggest_restaurant);	

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setIcon(R.drawable.ic_nowait_noshadow);

		// The Twitter handler field is set when the object is built, so it is ready here even
		// though it is declared further down.
		handler.onCreate(this);

	} 

	@Override
	protected void onStart() {
		super.onStart();

		FlurryAgent.onStartSession (this, getString(R.string.flurry_analytics_api_key));

	}

	@Override
	public void onResume() {
		super.onResume();

		handler.onResume();
		handler.onNewIntent(getIntent());

		searchBar = (EditText) findViewById(R.id.activity_suggested_restaurants_search_bar);
		if (searchWatcher != null) {
			searchBar.removeTextChangedListener(searchWatcher);
		}
		searchWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// set the current search query
				currentSearchQuery = s.toString();

				// Filter adapter
				adapter.setFilterText(currentSearchQuery);
				// If the search is above 3 characters then perform the search
				if(currentSearchQuery.length() > 3){

					// Perform the search
					getSuggestedRestaurantsRequest(currentSearchQuery);
				} 

				// If no search query has been entered then perform normal request
				// Reset the adapter 
				if(currentSearchQuery.equals("")){
					// An emptied search box drops the stored search results and reloads the nearby
					// list, since a null query asks for all restaurants in the area.
					SuggestedRestaurantDataStore.getInstance().clearSearch(); // Clear the search datastore
					getSuggestedRestaurantsRequest(null);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		};
		searchBar.addTextChangedListener(searchWatcher);

		// Find the elements
		restaurantsListview = (ListView) findViewById(R.id.activity_suggested_restaurants_listview_restaurants);

		loadingView = (RelativeLayout) findViewById(R.id.activity_suggested_restaurants_loading);

		// when user clicks a restaurant vote for the restaurant and fire a request
		restaurantsListview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Kept in a field because onProfileAvailable reads it after Twitter
				// authentication, which can finish well after this tap.
				restaurant = (suggested_restaurant) parent.getItemAtPosition(position);

				// Ensure that the restaurant is not null and that the restaurant which the user has tapped has not
				// been tweeted already. Tapping on a restaurant that the user's already tweeted will not do anything
				if(restaurant != null){
					// check to see if the current user has tweeted this restaurant before, if so don't offer the tweet
					// window
					if(!adapter.restaurantTweeted(restaurant)){
						// Check to see if this restaurant has a vote already associated to it, if so offer tweet window
						if(adapter.containsSuggestion(restaurant)){
							// Check if twitter session is active, if so announce the tweet, if not start the
							// auth process and perform this operation later
							twitterAvailable = twitter.checkAvailability();

							// display tweet if session is active
							if(twitterAvailable){
								twitterUser = twitter.getTwitterUser(); 
								// Prefixing an empty string turns the numeric user id into the
								// String the helper takes.
								FlurryHelper.tweetedAtSarsRestaurant(SuggestRestaurantActivity.this, "" + twitterUser.getId());
								// display tweeting window
								displayTweeting();
							}else{
								// No tweet is shown now. The window opens later from
								// onProfileAvailable, once the profile arrives and a restaurant is
								// selected.
								handler.auth();
								// authenticate and get the user's twitter profile again 
							}
						}else{	
							// The restaurant is added to the adapter before the request is posted,
							// so the row shows as voted at once. The response handler only
							// refreshes the list on SUCCESS.
							SuggestRestaurantRequest request = new SuggestRestaurantRequest(); 

							// Optimistically assume that the user will vote for this place and add it to the suggested restaurants list
							adapter.addActiveSuggestion(restaurant);

							request.setGoogle_places_id(restaurant.google_places_id); // String
							request.setGoogle_places_reference(restaurant.google_places_reference); // String 
							// "1" is the vote state sent for a new suggestion.
							request.setVote_state("1");
							// Fire Flurry event
							FlurryHelper.votedForRestaurant(SuggestRestaurantActivity.this, restaurant.google_places_id);
							request.postStickyRequest();
						}
					}
				}
			}

		});

		// Initialized adapter for the suggested restaurants
		adapter = new SuggestedRestaurantsAdapter(this); 
		restaurantsListview.setAdapter(adapter);

		// The first load passes a null query, which asks for every restaurant near the device.
		getSuggestedRestaurantsRequest(null);
	}

	/*
	 * Request suggested restaurants for the provided latitude and longitude
	 */
	private void getSuggestedRestaurantsRequest(final String searchQuery){

		// Start a background thread to request suggested restaurants
		if(locationThread != null){
			locationThread.interrupt();
		}
		locationThread = new Thread(new Runnable(){

			// Runs off the UI thread, so the polling sleep below does not freeze the screen.
			@Override
			public void run() {

				// Obtain the device longitude and latitude here
				LocationHelper helper = LocationHelper.getInstance();

				// Wait until the helper has returned valid latitude and longitude
				while(helper.getLongitude() == null || helper.getLatitude() == null){
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
						return;
					}
				}

				// setting parameters
				String longitude = String.valueOf(helper.getLongitude());
				String latitude = String.valueOf(helper.getLatitude());

				// create a request and set parameters
				GetSuggestedRestaurantsRequest request = new GetSuggestedRestaurantsRequest();

				request.setLatitude(latitude);
				request.setLongitude(longitude);

				// If null is passed here as a search query then all restaurants near the area will be returned
				if(searchQuery != null){
					request.setQuery(searchQuery);
				}

				// To be able to set vote counts on the local and search result sections there need to be two calls
				// the first call grabs all the user's active votes, and the second the restaurants
				GetVotedSuggestedRestaurantsRequest voteRequest = new GetVotedSuggestedRestaurantsRequest();
				// Both responses end in updateAdapter, which reapplies votes from the data store.
				// Either arrival order therefore ends with vote states set.
				voteRequest.postStickyRequest(); // returns a callback above with the results

				request.postStickyRequest(); // returns a callback

			}

		});
		locationThread.start();


	}

	@Override
	public void onPause() {
		super.onPause();

		handler.onPause();

		if(locationThread != null){
			locationThread.interrupt();
		}

	}

	@Override
	public void onStop() {
		super.onStop();

		FlurryAgent.onEndSession(this);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			switch (item.getItemId()) {
			case android.R.id.home:		
				finish();
				break;
			default:
				break;
			}              
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		// The superclass still sees the item after finish().
		return super.onOptionsItemSelected(item);
	}

	// List of events than can fire
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(GetVotedSuggestedRestaurantsResponse event) {
		// Removing the sticky event stops it from being delivered again when the activity
		// registers with the bus again.
		EventBus.getDefault().removeStickyEvent(event);

		Response response = event.getResponse();

		// A null status is ignored and the list is left as it is.
		if(response.getStatus() != null){
			switch(response.getStatus()){
			case SUCCESS:
				// Success, Handle the result
				updateAdapter();
				break;
			default:
				break;
			}
		}
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(SuggestRestaurantResponse event) {
		EventBus.getDefault().removeStickyEvent(event);

		Response response = event.getResponse();

		if(response.getStatus() != null){
			switch(response.getStatus()){
			case SUCCESS:
				// Success, Handle the result
				updateAdapter();
				break;
			default:
				break;
			}
		}
		
	}

	// List of events than can fire
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(GetSuggestedRestaurantsResponse event) {
		EventBus.getDefault().removeStickyEvent(event);

		Response response = event.getResponse();

		if(response.getStatus() != null){
			switch(response.getStatus()){
			case SUCCESS:
				// Success, Handle the result

				if(searchResults != event.getSearchResults()){ // If results switch between search and local results
					adapter.clear(); // clear the adapter
				}

				// update the state of the search variable
				searchResults = event.getSearchResults();

				updateAdapter();
				break;
			case NO_NETWORK_CONNECTION:
				// The adapter is emptied before updateAdapter, because updateAdapter leaves the
				// list untouched when the store holds nothing.
				adapter.clear(); // Clear adapter completely
				updateAdapter();
				// Pop up a message indicating to user that there is no active network
				DialogHelper.showToast(getBaseContext(), getResources().getString(R.string.error_no_network_avilable));
				break;
			case SERVER_UNAVAILABLE:
				adapter.clear(); // Clear adapter completely
				updateAdapter();
				// Pop up a message indicating to user that the server is unavailable
				DialogHelper.showToast(getBaseContext(), getResources().getString(R.string.error_server_unavailable));
				break;
			default:
				break;
			}
		}	
	}

	// Update the listview on this activity
	protected void updateAdapter(){

		// Chose which set of results to display, either local or search results
		// Get the current restaurants stored in the singleton
		Set<suggested_restaurant> restaurants;
		
		if(searchResults){
			restaurants = SuggestedRestaurantDataStore.getInstance().getSearchResults();
		}else{
			restaurants = SuggestedRestaurantDataStore.getInstance().getRestaurants();
		}

		// Only reload when there are restaurants to show
		if(restaurants != null && restaurants.size() > 0){
			// Reload the data into the placesAdapter
			adapter.setRestaurants(restaurants);
			// Filter the restaurants
			adapter.getFilter().filter(currentSearchQuery);
		}


		// The first call always reveals the list, even if it is empty. After that, only a
		// non-empty adapter passes.
		if(!adapter.isEmpty() || !activityLoaded){
			// Disable progress bar
			loadingView.setVisibility(View.INVISIBLE);

			// Enable the listview of places
			restaurantsListview.setVisibility(View.VISIBLE);
			// Activate search bar
			searchBar.setVisibility(View.VISIBLE);

			// Indicate the activity has loaded
			activityLoaded = true;
		}

		// Set the initial vote states
		// Get the current user suggestions from singleton
		Set<suggested_restaurant> votedRestaurants = SuggestedRestaurantDataStore.getInstance().getVotes();

		// Votes are applied after the rows are set, so the vote states match the rows now loaded.
		if(votedRestaurants != null && votedRestaurants.size() > 0){
			// Update the adapter with a list of voted restaurants
			adapter.setSuggestions(votedRestaurants);
		}

	}
	

	/*
	 * Twitter functionality starts here
	 */

	// Event handler for handling twitter authentication. Used to obtain user information and update twitter status
	private TwitterAuthenticationHandler handler = new TwitterAuthenticationHandler(){

		@Override
		public void onAuthenticated() {

			// Obtain twitter profile
			try{

				// First try to get basic twitter profile information
				TwitterIntegrationHelper.getInstance().getTwitterProfile();


			}catch(Exception ex){
				ex.printStackTrace();
			}

		}

		@Override
		public void onUnavailable() {

		}

		@Override
		public void onTweetRespond(Status status) {


		}

		@Override
		public void onProfileAvailable(User user) {

			// A profile that arrives before any restaurant is tapped opens nothing.
			if(user != null && restaurant != null){
				twitterAvailable = true;
				twitterUser = twitter.getTwitterUser(); 

				// Show tweeting window once user has profile and make sure tweeting window is not open
				runOnUiThread(new Runnable(){
					public void run(){
						displayTweeting();
					}
				});

			}

		}

		@Override
		public String getDataHost() {
			return getString(R.string.twitter_data_host_suggest_restaurant);
		}

	};

	/* 
	 * Showing the window responsible for publishing tweets
	 */
	private void displayTweeting(){

		// The flag blocks a second tweet window. The dismiss listener clears it so a later tap can
		// open one again.
		if(!tweeting){
			tweeting = true;
			// Show the tweet box for the current restaurant
			TwitterIntegrationHelper.getInstance().showTweetingDialog(
					this, 
					restaurant, 
					TwitterIntegrationHelper.getSuggestionTweet(
							this,
							restaurant.getTwitter_screen_name(), // Restaurant's twitter name
							restaurant.getName() // restaurant's name
							), null, 
							new DialogInterface.OnDismissListener(){
						@Override
						public void onDismiss(DialogInterface dialog) {
							tweeting = false; 

						} 

					}); 
		}

	} 


}
