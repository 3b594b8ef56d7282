/*
 * Backs a restaurant search list. allRestaurants holds every known restaurant, and
 * filteredRestaurants holds what the list shows. add merges entries by biz_id and reruns the
 * filter with the stored filterText; setFilterText stores new text and reruns it. The filter
 * copies allRestaurants under the adapter lock on its worker thread. It matches by zip when the
 * text is numeric and by name or category otherwise, drops suggestion listings, and publishes a
 * sorted list.
 */
package com.lanridex.consumer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.lanridex.consumer.R;
import com.lanridex.consumer.application.NWApplication;
import com.lanridex.consumer.helpers.ListViewItemFormatHelper;
import com.lanridex.consumer.models.restaurant;
import com.lanridex.consumer.util.RestaurantComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MapSearchAdapter extends ArrayAdapter<restaurant>  {

	private final Context mContext;
	private String filterText = "";
	private List<restaurant> allRestaurants = new ArrayList<restaurant>();
	/**
	 * getCount and getItem read only this list. It changes only when filter results are published.
	 */
	private List<restaurant> filteredRestaurants = new ArrayList<restaurant>();

	public MapSearchAdapter(Context context) {
		super(context, 0);
		mContext = context;
	}

	@Override
	public int getCount() {
		return filteredRestaurants.size();
	}

	@Override
	public restaurant getItem(int position) {
		return filteredRestaurants.get(position);
	}

	public List<restaurant> getAllRestaurants() {
		return allRestaurants;
	}

	public void setAllRestaurants(List<restaurant> allRestaurants) {
		// Replaces the source reference without refiltering, so the visible list updates on the
		// next filter run.
		this.allRestaurants = allRestaurants;
	}

	public boolean isInNewlyAddedView() {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View restaurantView = convertView;
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (null == restaurantView) {
			restaurantView = inflater.inflate(
					R.layout.fragment_map_search_list_item, null);
		}

		restaurant res = getItem(position);

		TextView textViewRestaurantName = (TextView) restaurantView
				.findViewById(R.id.restaurant_name);
		TextView textViewRestaurantType = (TextView) restaurantView
				.findViewById(R.id.restaurant_category);
		TextView textViewAddress = (TextView) restaurantView
				.findViewById(R.id.restaurant_address_1);
		TextView textViewLocation = (TextView) restaurantView
				.findViewById(R.id.restaurant_city_state_zip);

		TextView textview_waittime = (TextView) restaurantView
				.findViewById(R.id.wait_time);

		ListViewItemFormatHelper.setLocation(mContext, res, textViewLocation);
		
		// A null open_now counts as closed, the same as 0. Closed rows show the closed label
		// instead of a wait time.
		boolean restaurantClosed = (res.getOpen_now() == null || res.getOpen_now().equals(0));
			if (restaurantClosed) {
				textview_waittime.setText(R.string.restaurant_closed);
				textview_waittime.setTextAppearance(NWApplication.getAppContext(), R.style.search_light_textview_restaurant_closed);
			}
			else
			{
			ListViewItemFormatHelper.setWaitTime(mContext, res,
				textview_waittime);
			textview_waittime.setTextAppearance(NWApplication.getAppContext(), R.style.search_light_textview_wait_time);
			}
	
		textViewAddress.setText(res.address_1);
		textViewRestaurantType.setText(res.category);
		textViewRestaurantName.setText(res.biz_name);

		return restaurantView;
	}

	@Override
	public void add(restaurant restaurant) {
		synchronized (this) {
			// Linear scan by biz_id. A matching entry is replaced in place, and the method returns
			// before notifying or refiltering. Only a newly appended restaurant triggers a filter
			// pass.
			for (int i = 0; i < allRestaurants.size(); i++) {
				if (allRestaurants.get(i).biz_id
						.equals(restaurant.biz_id)) {
					allRestaurants.set(i, restaurant);
					return;
				}
			}
			allRestaurants.add(restaurant);
			notifyDataSetChanged();
			// Refiltering with the stored text is what puts the new entry on screen, since the
			// list shows filteredRestaurants.
			getFilter().filter(filterText);
		}
	}

	@Override
	public void remove(restaurant restaurant) {
		synchronized (this) {
			// remove and clear change only the source list. filteredRestaurants keeps its entries
			// until the next filter run.
			allRestaurants.remove(restaurant);
		}
	}

	@Override
	public void clear() {
		synchronized (this) {
			allRestaurants.clear();
		}
	}

	public void setFilterText(String filterText) {
		this.filterText = filterText;
		getFilter().filter(filterText);
	}

	public String getFilterText() {
		return filterText;
	}

	private final Filter searchFilter = new Filter() {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {

			FilterResults filterResults = new FilterResults();
			ArrayList<restaurant> tempList = new ArrayList<restaurant>();

			// constraint is the result from text you want to filter against.
			List<restaurant> snapshot;
			// The copy is made under the adapter lock because performFiltering runs on a
			// background thread while add may change the list.
			synchronized (MapSearchAdapter.this) {
				snapshot = allRestaurants == null ? null : new ArrayList<restaurant>(allRestaurants);
			}
			// A null constraint produces an empty result.
			if (constraint != null && snapshot != null) {
				int length = snapshot.size();
				restaurant restaurant;
				for (int i = 0; i < length; i++) {
					restaurant = snapshot.get(i);
					try {
						// Numeric text is matched against zip after a round trip through Integer,
						// so leading zeros drop. For example, "02139" becomes "2139" and still
						// matches a zip containing it. Text that is not numeric throws and goes to
						// the catch.
						Integer zipNumber = Integer.valueOf(constraint.toString());
						String zipText = zipNumber.toString();
						if (restaurant.zip.contains(zipText) && !(restaurant.listing_type.equalsIgnoreCase("suggestion"))) {
							tempList.add(restaurant);
						}
					} catch (Exception e) {
						if ((restaurant.biz_name.toLowerCase().contains(
								constraint.toString().toLowerCase()) || restaurant.category.toLowerCase().contains(
										constraint.toString().toLowerCase()))
								&& !(restaurant.listing_type.equalsIgnoreCase("suggestion"))) {
							tempList.add(restaurant);
						}
					}
				}
			}

			filterResults.values = tempList;
			filterResults.count = tempList.size();
			return filterResults;
		}

		@Override
		protected void publishResults(CharSequence contraint,
				FilterResults results) {

			synchronized (MapSearchAdapter.this) {
				// Runs on the main thread. The sort here with RestaurantComparator sets the
				// display order.
				filteredRestaurants = (ArrayList<restaurant>) results.values;
				if (filteredRestaurants != null) {
					Collections.sort(filteredRestaurants,
							new RestaurantComparator());
					notifyDataSetChanged();
				}
			}
		}
	};

	@Override
	public Filter getFilter() {
		return searchFilter;
	}
}
