/*
 * Shows suggested restaurants sorted by vote count and searchable by name. Each row shows the
 * name, address, vote count and a vote-state icon. `restaurants` is the master list keyed by
 * google_places_id, and `filtered` supplies the rows and is mirrored into ArrayAdapter's storage.
 * `suggestions` is compared by places id, and `activeSuggestions` marks rows that show the tweet
 * overlay. `add` replaces an entry whose id is already present and reruns the filter with the
 * stored `searchText`, so the list stays filtered and sorted after each change. Mutations and the
 * filter scan lock on the adapter.
 */
package com.lanridex.consumer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanridex.consumer.R;
import com.lanridex.consumer.datastore.UserStateDataStore;
import com.lanridex.consumer.models.suggested_restaurant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

public class SuggestedRestaurantsAdapter extends ArrayAdapter<suggested_restaurant> {

	private List<suggested_restaurant> restaurants;
	private List<suggested_restaurant> filtered;
	private List<suggested_restaurant> suggestions;
	private List<suggested_restaurant> activeSuggestions;
	private Context mContext;
	/**
	 * Starts as "", which every name contains, so filter passes run before any search still list
	 * every restaurant.
	 */
	private String searchText;
	
	public SuggestedRestaurantsAdapter(Context context) {
		super(context, 0);
		searchText = "";
		mContext = context;
		restaurants = new ArrayList<suggested_restaurant>();
		filtered = new ArrayList<suggested_restaurant>();
		suggestions = new ArrayList<suggested_restaurant>();
		activeSuggestions = new ArrayList<suggested_restaurant>();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View restaurantView = convertView;
		if (restaurantView == null) {
			LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			restaurantView = vi.inflate(R.layout.suggest_restaurant_list_item, null);
		}
		
		// Indexes `filtered`, which publishResults keeps the same size as the base storage that
		// getCount reports.
		suggested_restaurant restaurant = filtered.get(position);
		
		TextView restaurantName = (TextView) restaurantView.findViewById(R.id.restaurant_name);
		restaurantName.setText(restaurant.name);
		
		TextView address = (TextView) restaurantView.findViewById(R.id.restaurant_address);
		address.setText(restaurant.formatted_address);
		
		TextView voteCount = (TextView) restaurantView.findViewById(R.id.vote_count);
		// A restaurant in `suggestions` with 0 votes still reads "1 vote". One with 3 votes reads
		// "3 votes".
		if (restaurant.total_votes == 1 || (this.containsSuggestion(restaurant) && restaurant.total_votes == 0)) {
			voteCount.setText("1 " + mContext.getResources().getString(R.string.vote));
		} else {
			voteCount.setText(restaurant.total_votes + " " + mContext.getResources().getString(R.string.votes));
		}
		ImageView image = (ImageView) restaurantView.findViewById(R.id.voting_image);
		// The color is reset on every bind because a recycled row may still have the twitter color
		// set further down.
		voteCount.setTextColor(mContext.getResources().getColor(R.color.number_votes));
		
		// There are four states. A tweeted restaurant gets the check icon. An active suggestion
		// gets the overlay sized to the row, with the count hidden. Any other suggestion gets the
		// "Vote on twitter" prompt. Everything else gets the plain vote icon.
		if(this.restaurantTweeted(restaurant)){
			image.setImageResource(R.drawable.ic_check_vote);
			restaurantView.findViewById(R.id.restaurant_tweet_overlay).setVisibility(View.INVISIBLE);
			voteCount.setVisibility(View.VISIBLE);
		} else if (this.containsSuggestion(restaurant)) {
			RelativeLayout overlayContainer = (RelativeLayout) restaurantView.findViewById(R.id.restaurant_tweet_overlay);
			if(activeSuggestions.contains(restaurant)) {
				overlayContainer.setVisibility(View.VISIBLE);
				voteCount.setVisibility(View.INVISIBLE);
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) overlayContainer.getLayoutParams();
				lp.height = restaurantView.getHeight();
				overlayContainer.setLayoutParams(lp);
				image.setImageDrawable(null);
			} else {
				voteCount.setVisibility(View.VISIBLE);
				voteCount.setMaxLines(2);
				voteCount.setText("Vote on twitter");
				overlayContainer.setVisibility(View.INVISIBLE);
				image.setImageResource(R.drawable.ic_twitter_blue);
				voteCount.setTextColor(mContext.getResources().getColor(R.color.vote_on_twitter));
				
			}
		} else {
			image.setImageResource(R.drawable.ic_vote);
			restaurantView.findViewById(R.id.restaurant_tweet_overlay).setVisibility(View.INVISIBLE);
			voteCount.setVisibility(View.VISIBLE);
		}

		return restaurantView;
	}
		
	public void setSuggestions(Set<suggested_restaurant> votedRestaurants){
		// A fresh list is built from the set, so entries follow the set's iteration order and
		// later changes to the set are not seen.
		suggestions = new ArrayList<suggested_restaurant>();
		for(suggested_restaurant r : votedRestaurants){
			suggestions.add(r);
		}
		
		notifyDataSetChanged();
	}
	
	public boolean containsSuggestion(suggested_restaurant restaurant){
		
		// A linear scan by google_places_id, so a different object with the same id still counts
		// as a suggestion.
		for(int i=0;i<suggestions.size();i++){
			if(suggestions.get(i).google_places_id.equals(restaurant.google_places_id)){
				return true;
			}
		}
		return false;
	}
	
	public boolean restaurantTweeted(suggested_restaurant restaurant){
		// The match is by twitter screen name against the store's tweeted collection, not by
		// places id.
		return UserStateDataStore.getInstance().getTweetedRestaurants().contains(restaurant.getTwitter_screen_name());
	}
	
	public void addActiveSuggestion(suggested_restaurant suggestion){
		// No notify is sent here, so the overlay appears at the next redraw or data change.
		activeSuggestions.add(suggestion);
	}

	public void add(suggested_restaurant restaurant) {
		synchronized (this) {
			// If a restaurant with the same id is already at index 2, it is replaced there.
			// `filtered` and the base storage catch up only when the filter publishes.
			for(int i = 0;i < restaurants.size();i++) {
				if(restaurants.get(i).google_places_id.equals(restaurant.google_places_id)) {
					restaurants.set(i, restaurant);
					this.getFilter().filter(searchText);
					return;
				}
			}
			// A new id is appended to all three lists at once, so rows stay consistent before the
			// asynchronous filter finishes.
			restaurants.add(restaurant);
			filtered.add(restaurant);
			super.add(restaurant);
			this.getFilter().filter(searchText);
		}
	}
	
	public void remove(suggested_restaurant restaurant) {
		synchronized (this) {
			// Removal uses `equals` on the object, not the google_places_id match that `add` uses.
			this.restaurants.remove(restaurant);
			this.filtered.remove(restaurant);
			super.remove(restaurant);
		}
	}

	public void clear() {
		synchronized (this) {
			filtered.clear();
			restaurants.clear();
			super.clear();
		}
	}
	
	public void addSuggestion(suggested_restaurant restaurant){
		suggestions.add(restaurant);
		notifyDataSetChanged();
	}
	
    private Filter searchFilter = new Filter() {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults filterResults = new FilterResults();
	        ArrayList<suggested_restaurant> tempList = new ArrayList<suggested_restaurant>();
	        // match restaurant names against the constraint
	        if (constraint != null && restaurants != null) {
	        	
        		// The lock is held only during the scan, so `add` or `clear` can't change
        		// `restaurants` mid-loop.
        		synchronized (SuggestedRestaurantsAdapter.this) {
        		int length = restaurants.size();

	            for (int i = 0; i < length; i++) {
	            	suggested_restaurant item = restaurants.get(i);
	                if (item.name.toLowerCase().contains(constraint.toString().toLowerCase())){
	                	tempList.add(item);
	                }
	            }
        		}

	        } 
	        
        	// The count is set even for an empty result, so a null constraint publishes an empty
        	// list.
        	filterResults.values = tempList;
        	filterResults.count = tempList.size();
			return filterResults;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			synchronized (SuggestedRestaurantsAdapter.this) {
				filtered = (ArrayList<suggested_restaurant>) results.values;
	 			if (filtered != null) {
	 				// Sorted before being mirrored, so votes of 5, 2 and 9 display as 9, 5, 2.
	 				Collections.sort(filtered, new SuggestedRestaurantComparator());
		 			notifyDataSetChanged();
		 			
		 			// only the displayed items are replaced; the full restaurant list stays
		 			SuggestedRestaurantsAdapter.super.clear();
		 			for(int i = 0, l = filtered.size();i < l;i++) {
		 				SuggestedRestaurantsAdapter.super.add(filtered.get(i));
		 			}
	 			}
			}
			
		}
	};

	protected class SuggestedRestaurantComparator implements Comparator<suggested_restaurant>{

		@Override
		public int compare(suggested_restaurant arg0, suggested_restaurant arg1) {
			// Arguments are compared in reverse, giving descending vote order.
			return arg1.getTotal_votes().compareTo(arg0.getTotal_votes());
		}
		
	}

	@Override
	public Filter getFilter() {
		return searchFilter;
	}
	
	public void setFilterText(String filterText) {
		// Stored so that later `add` calls reapply the same search.
		this.searchText = filterText;
		this.getFilter().filter(filterText);
	}

	public String getFilterText() {
		return this.searchText;
	}

	public void setRestaurants(Set<suggested_restaurant> restaurants) {
		// Each restaurant goes through `add`, so entries with the same id collapse into one, and
		// each call starts its own filter pass.
		for(suggested_restaurant r : restaurants){
			add(r);
		}
		
		notifyDataSetChanged();
		
	}
}
