/*
 * Backs the restaurant list. A master list fed through add, remove and clear is narrowed by a
 * filter pass, using view flags kept in UserStateDataStore (favorites, newly added, open now), or
 * is replaced by the search result list or the suggestion list. Rows are built only from the
 * filtered and sorted result. Each toggle method flips a flag and re-runs the filter: the
 * background pass builds the candidate list, and the publish step stores it, swaps the empty-state
 * view, sorts it and refills the base ArrayAdapter. The master list is guarded by the adapter's
 * own monitor because Android runs performFiltering off the UI thread, and setImageFetcher must be
 * called before regular rows are bound.
 */
package com.lanridex.consumer.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.URLUtil;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanridex.consumer.R;
import com.lanridex.consumer.activities.RootActivity;
import com.lanridex.consumer.application.NWApplication;
import com.lanridex.consumer.datastore.RestaurantDataStore;
import com.lanridex.consumer.datastore.UserStateDataStore;
import com.lanridex.consumer.helpers.DialogHelper;
import com.lanridex.consumer.helpers.FavoritesHelper;
import com.lanridex.consumer.helpers.FlurryHelper;
import com.lanridex.consumer.helpers.ListViewItemFormatHelper;
import com.lanridex.consumer.helpers.LocationHelper;
import com.lanridex.consumer.helpers.RestaurantHoursHelper;
import com.lanridex.consumer.models.restaurant;
import com.lanridex.consumer.requestmodels.restricted.SuggestRestaurantRequest;
import com.lanridex.consumer.util.ImageFetcher;
import com.lanridex.consumer.util.IntegerHolder;
import com.lanridex.consumer.util.ListingSource;
import com.lanridex.consumer.util.MatchMethod;
import com.lanridex.consumer.util.NWPreferences;
import com.lanridex.consumer.util.RestaurantComparator;
import com.lanridex.consumer.util.RestaurantComparatorMatchMethod;
import com.lanridex.consumer.util.RestaurantSortingABTesting;
import com.lanridex.consumer.util.SetAndGetNonZeroValue;
import com.lanridex.consumer.util.UserState;
import com.lanridex.consumer.views.AsynchronousImageView;
import com.lanridex.consumer.views.ImageToggle;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * List adapter for the restaurant list
 */
public class RestaurantsAdapter extends ArrayAdapter<restaurant> {
    /**
     * Used to load row images in populateStandardItem; it stays null until setImageFetcher is
     * called.
     */
    private ImageFetcher mImageFetcher;
    private final Context mContext;
    private final ListView listView;
    private final SwipeRefreshLayout swipeRefreshLayout;
    private final View filterEmptyView;
    private final RelativeLayout snackBar;
    /**
     * Current search text. Any non-empty value puts the adapter in search mode, and the exact
     * value "searchSuggestions" (ignoring case) makes the filter show the suggestion list instead
     * of search results.
     */
    private String filterText = "";
    /**
     * Reference time for the open-now filter, set by toggleOpenNowView; it stays null until a
     * non-empty start time has been parsed there.
     */
    private Calendar openNow;
    private boolean recent = false;
    private boolean suggestion = true;
    // All restaurants that have been fed to the adapter
    private final List<restaurant> allRestaurants = new ArrayList<restaurant>();
    /**
     * Result of the last filter pass and the source for getCount, getItem and row binding. It is
     * replaced, not edited, on each publish, so changes to the master list only show after a
     * filter run.
     */
    private List<restaurant> filteredRestaurants = new ArrayList<restaurant>();

    /**
     * Rows shown when the filter text is "searchSuggestions"; a new list set here is only picked
     * up on the next filter pass.
     */
    private List<restaurant> searchSuggestions = new ArrayList<restaurant>();
    /**
     * Candidate rows while a search is active; the filter takes them in place of the master list,
     * and their count also decides which compact row gets the extra bottom padding.
     */
    private List<restaurant> searchRestaurantsList = new ArrayList<restaurant>();

    /**
     * Only read and written through its getter and setter here; the filter does not use it.
     */
    private List<restaurant> searchSuggestionsBU = new ArrayList<restaurant>();

    /**
     * Per-restaurant vote state keyed by the restaurant id as a string: true means a vote is about
     * to be sent, and false means it was already sent from this adapter.
     */
    private final Map<String, Boolean> votedRestaurants = new HashMap<String, Boolean>();

    public RestaurantsAdapter(Context context, ListView listView, View filterEmptyView, SwipeRefreshLayout pullToRefresh, RelativeLayout snackBar) {
        // Passes 0 as the layout resource because getView inflates every row itself and never asks
        // ArrayAdapter to build a view.
        super(context, 0);
        mContext = context;
        this.listView = listView;
        swipeRefreshLayout = pullToRefresh;
        this.filterEmptyView = filterEmptyView;
        this.snackBar = snackBar;
    }

    @Override
    public int getCount() {
        // Outside favorites view the list ends with one extra footer row, so 3 filtered
        // restaurants give a count of 4, and in favorites view the count stays at 3.
        UserStateDataStore ds = UserStateDataStore.getInstance();
        if (ds.isInFavoritesView()) {
            return filteredRestaurants.size();
        } else {
            return filteredRestaurants.size() + 1; // Add one for the footer
        }
    }

    public int getFooterViewPosition() {
        // The footer always sits right after the last filtered row, so with 3 rows it is at
        // position 3. In favorites view that position equals getCount and is never requested.
        return filteredRestaurants.size(); // getCount has already accounted for the footer
    }

    @Override
    public restaurant getItem(int position) {
        // Any position at or past the footer has no restaurant behind it, so callers must handle
        // null here.
        if (position >= getFooterViewPosition()) {
            return null;
        }
        return filteredRestaurants.get(position);
    }

    public List<restaurant> getSearchSuggestionsBU() {
        return searchSuggestionsBU;
    }

    public void setSearchSuggestionsBU(List<restaurant> l) {
        searchSuggestionsBU = l;
    }

    public List<restaurant> getSearchRestaurantsList() {
        return searchRestaurantsList;
    }

    public void setSearchRestaurantsList(List<restaurant> l) {
        searchRestaurantsList = l;
    }

    public List<restaurant> getSearchSuggestions() {
        return searchSuggestions;
    }

    public void setSearchSuggestions(List<restaurant> l) {
        searchSuggestions = l;
    }

    /**
     * Flips favorites mode in UserStateDataStore. Turning it on asks FavoritesHelper for the
     * favorites and re-filters from the callback; turning it off re-filters straight away.
     */
    public void toggleFavoritesView() {
        final UserStateDataStore ds = UserStateDataStore.getInstance();
        ds.setInFavoritesView(!ds.isInFavoritesView());
        if (ds.isInFavoritesView()) {
            FavoritesHelper.getInstance().getFavorites(new FavoritesHelper.OnReceiveFavoritesListener() {
                @Override
                public void onReceiveFavorites(Set<restaurant> favorites, boolean isFirstCall) {
                    // Re-filters only if the user is still in favorites view when the callback
                    // arrives, and skips a first callback that brings an empty set; later
                    // callbacks always re-filter.
                    if (ds.isInFavoritesView() && (!isFirstCall || favorites.size() != 0)) {
                        getFilter().filter("");
                    }
                }
            });
        } else {
            getFilter().filter("");
        }
    }

    public void toggleNewlyAddedView() {
        // The snack bar follows the stored count of new restaurants, not the new state of the
        // flag, so it shows whenever that count is above zero, whether the view is being turned on
        // or off.
        if (NWPreferences.getNewRestaurantNumber(mContext) > 0){
            snackBar.setVisibility(View.VISIBLE);
        } else {
            snackBar.setVisibility(View.GONE);
        }

        UserStateDataStore ds = UserStateDataStore.getInstance();
        ds.setInNewlyAddedView(!ds.isInNewlyAddedView());
        getFilter().filter("");
    }

    public void toggleOpenNowView(String startTime) {

        UserStateDataStore ds = UserStateDataStore.getInstance();
        // The flag is flipped before the time is parsed, so turning the view off with a new start
        // time still updates openNow for the next time it is turned on.
        ds.setInOpenNow(!ds.isInOpenNow());

        Date date = new Date();
        // Expects a start time of the form "h:mm x". For "7:30 pm" the hour becomes 7 + 12 = 19
        // and the minutes 30, while the date and seconds stay at the current time. Hour 12 counts
        // as 0, and any suffix not starting with "a" or "A" adds 12 hours, so "12:00 AM" is
        // midnight. A null or empty value keeps the previous openNow.
        if (startTime != null && startTime.length() > 0) {
            String[] timeArray = startTime.split(" ");
            String[] minArray = timeArray[0].split(":");
            date.setHours(Integer.parseInt(minArray[0]) % 12);
            date.setMinutes(Integer.parseInt(minArray[1]));
            // Index 1 must exist, so a start time without a space-separated suffix throws here.
            if(!timeArray[1].toLowerCase().startsWith("a")) {
                date.setHours(date.getHours() + 12);
            }
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            openNow = cal;
        }

        getFilter().filter("");
    }

    /**
     * Walks the live master list without copying it; the filter calls this while holding the
     * adapter's monitor.
     */
    public List<restaurant> getOpenNowRestaurents() {
        List<restaurant> tempList = new ArrayList<restaurant> ();

        List<restaurant> library = allRestaurants;

        for (restaurant item : library) {
            if (RestaurantHoursHelper.getOpenNow(item.schedule, openNow)) {
                tempList.add(item);
            }
        }

        return tempList;
    }

    /**
     * Same open-now test as above, but on a copy of the given collection rather than the master
     * list.
     */
    public List<restaurant> getOpenNowRestaurents(List<restaurant> set) {
        List<restaurant> tempList = new ArrayList<restaurant> ();

        List<restaurant> library = new ArrayList<restaurant> ();
        library.addAll(set);

        for (restaurant item : library) {
            if (RestaurantHoursHelper.getOpenNow(item.schedule, openNow)) {
                tempList.add(item);
            }
        }

        return tempList;
    }

    /**
     * Search mode is any non-empty filter text, which includes the "searchSuggestions" marker.
     */
    public boolean isDoingSearch(){
        if (filterText != null && filterText.length() > 0) return true;
        return false;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer check comes first because getItem returns null at that position, and the
        // listing type below would then fail.
        if (position == getFooterViewPosition()) {
            return ITEM_VIEW_TYPE_FOOTER;
        } else if (isDoingSearch()) {
            return ITEM_VIEW_TYPE_COMPACT;
        } else {
            String listing_type = getItem(position).listing_type;
            // In search mode every row is compact, whatever its listing type; outside search, rows
            // whose listing type is exactly "suggestion" get the vote layout.
            if (listing_type != null && listing_type.equals("suggestion")) {
                return ITEM_VIEW_TYPE_SUGGEST;
            } else {
                return ITEM_VIEW_TYPE_REGULAR;
            }
        }
    }

    @Override
    public int getViewTypeCount() {
        // ListView needs every value from getItemViewType to lie from 0 to this count minus 1, so
        // the four type constants 0 to 3 and this number must change together.
        return 4; // COMPACT + REGULAR + FOOTER + SUGGEST
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View restaurantView;
        // The footer is inflated again on each call and never takes a recycled convertView.
        if (position == getFooterViewPosition()) {
            restaurantView = getFooterView(inflater);
        } else {
            // Get the data item for this position
            final restaurant restaurant = getItem(position);

            // A recycled convertView already matches this row's layout, because ListView only
            // hands back views of the type that getItemViewType reports for the position.
            if (convertView == null) {
                // Inflate a new view if there isn't a view to recycle
                if (isDoingSearch()) {
                    restaurantView = inflater.inflate(R.layout.restaurant_list_item_compact, null);
                } else {
                    // SUGGEST
                    if (getItemViewType(position) == ITEM_VIEW_TYPE_SUGGEST) {
                        restaurantView = inflater.inflate(R.layout.restaurant_list_item_suggest_new, null);
                    } else {
                        // REGULAR
                        restaurantView = inflater.inflate(R.layout.restaurant_list_item, null);
                    }
                }
            } else {
                // Otherwise I can reuse the inflated view
                restaurantView = convertView;
            }

            // Set the restaurantName for this row
            TextView restaurantName = (TextView) restaurantView.findViewById(R.id.restaurant_name);

            restaurantName.setText(restaurant.biz_name);

            // The binder must match the layout picked above: compact rows lack views that the
            // regular binder looks up, and the other way round.
            if (!isDoingSearch()) {
                // SUGGEST
                if (getItemViewType(position) == ITEM_VIEW_TYPE_SUGGEST) {
                    populateSuggestItem(restaurantView, restaurant);
                } else {
                // REGULAR
                    populateStandardItem(restaurantView, restaurant);
                }
            } else {
                // COMPACT
                populateSearchItem(restaurantView, restaurant, position);
            }

            final ImageToggle favoriteButton = (ImageToggle) restaurantView.findViewById(R.id.restaurant_button_favorite);
            // Only layouts that contain a favorite button get one, so rows without it skip this
            // block.
            if (favoriteButton != null) {
                // Starts from the favorite state held by FavoritesHelper, so a recycled row does
                // not keep the state of the restaurant it showed before.
                favoriteButton.toggle(FavoritesHelper.getInstance().getData().contains(restaurant));

                favoriteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A signed-out user only gets a login prompt, and the button is not
                        // toggled.
                        if(UserStateDataStore.getInstance().getUserState() != UserState.LOGGED_IN){
                            //show a dialog to prompt user to login
                            DialogHelper.showFavoritesLoginDialog(getContext());
                        }else {

                            // The button is toggled first, and its new state decides whether to
                            // add or remove: after a tap on an empty star getState is true, so the
                            // restaurant is added.
                            favoriteButton.toggle();
                            if (favoriteButton.getState()) {
                                // The marketing opt-in dialog appears only when adding a favorite
                                // and only while the app-wide opt-in flag is set.
                                if (NWApplication.favoriteSpecialOffersOptIn.get()) {
                                    DialogHelper.showMarketingOpt_in_Dialog(mContext, restaurant.biz_name, mContext.getResources().getString(R.string.mixpanel_value_nearby), restaurant);
                                }
                                // Restaurant was favorited
                                HashMap<String, String> props = new HashMap<String, String>();
                                if (restaurant != null) {
                                    props.put(mContext.getResources().getString(R.string.mixpanel_param_directory_id), "" + restaurant.restaurant_id);
                                    props.put(mContext.getResources().getString(R.string.mixpanel_param_biz_id), "" + restaurant.biz_id);
                                }
                                FlurryHelper.trackEvent(mContext, mContext.getResources().getString(R.string.mixpanel_event_favorite_added), props);

                                FavoritesHelper.getInstance().addFavorite(restaurant);
                            } else {

                                // Restaurant was unfavorited
                                HashMap<String, String> props = new HashMap<String, String>();
                                if (restaurant != null) {
                                    props.put(mContext.getResources().getString(R.string.mixpanel_param_directory_id), "" + restaurant.restaurant_id);
                                    props.put(mContext.getResources().getString(R.string.mixpanel_param_biz_id), "" + restaurant.biz_id);
                                }
                                FlurryHelper.trackEvent(mContext, mContext.getResources().getString(R.string.mixpanel_event_favorite_removed), props);

                                FavoritesHelper.getInstance().removeFavorite(restaurant);
                            }
                        }
                    }
                });
            }
        }

        // Return the completed view to render on screen
        return restaurantView;
    }

    @Override
    public void add(restaurant restaurant) {
        // Keeps the master list free of duplicates by equals: an equal restaurant already present
        // is swapped for the new object at the same index, so its order is kept. Only the master
        // list changes, and the rows stay as they are until a filter pass runs.
        synchronized (this) {
            for (int i = 0; i < allRestaurants.size(); i++) {
                if (allRestaurants.get(i).equals(restaurant)) {
                    // Replace in place
                    allRestaurants.set(i, restaurant);
                    return;
                }
            }
            allRestaurants.add(restaurant);
        }
    }

    @Override
    public void remove(restaurant restaurant) {
        synchronized (this) {
            // Removes from the master list only; the shown rows change on the next filter pass.
            allRestaurants.remove(restaurant);
        }
    }

    @Override
    public void clear() {
        synchronized (this) {
            // Empties the master list only; the base ArrayAdapter list is left as it is until
            // publishResults rebuilds it.
            allRestaurants.clear();
        }
    }

    public void setFilterText(String text) {
        // The text is stored before filtering because performFiltering reads this field, not the
        // constraint, to pick its source list.
        filterText = text;
        // Invalidates before the asynchronous filter runs, so the list does not keep drawing rows
        // for the old mode.
        notifyDataSetInvalidated();
        getFilter().filter(text);
    }

    public String getFilterText() {
        return filterText;
    }

    @Override
    public Filter getFilter() {
        // One shared Filter instance, so every toggle and search goes through the same
        // performFiltering and publishResults pair.
        return searchFilter;
    }

    /**
     * Keeps restaurants flagged "1" as new whose open_now is 1, from a copy of the given
     * collection.
     */
    public List<restaurant> getNewlyAddedRestaurants(List<restaurant> set) {

        List<restaurant> tempList = new ArrayList<restaurant>();

        List<restaurant> library = new ArrayList<restaurant>();
        library.addAll(set);

        for (restaurant item : library) {
            if (item.show_new_icon != null && item.show_new_icon.equals("1") && item.open_now.intValue() == 1) {
                tempList.add(item);
            }
        }

        return tempList;
    }
    /**
     * Master-list version of the above; it checks only the new flag, not open_now, and the filter
     * calls it under the adapter's monitor.
     */
    public List<restaurant> getNewlyAddedRestaurants() {

        List<restaurant> tempList = new ArrayList<restaurant>();

        List<restaurant> library = allRestaurants;

        for (restaurant item : library) {
            if (item.show_new_icon != null && item.show_new_icon.equals("1")) {
                tempList.add(item);
            }
        }

        return tempList;
    }

    /**
     * Returns a new list without the entries whose listing type is "suggestion" (ignoring case);
     * the input is not changed.
     */
    public List<restaurant> removeSuggestedRestaurant(Collection<restaurant> library) {

        List<restaurant> tempList = new ArrayList<restaurant>();

        for (restaurant item : library) {
            if (!item.listing_type.equalsIgnoreCase("suggestion")) {
                tempList.add(item);
            }
        }

        return tempList;
    }

    /**
     * Android runs performFiltering on a worker thread and publishResults on the UI thread, so the
     * shared master list is read only under the adapter's monitor.
     */
    private final Filter searchFilter = new Filter() {
        @SuppressWarnings("unchecked")
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            final UserStateDataStore ds = UserStateDataStore.getInstance();
            FilterResults filterResults = new FilterResults();
            List<restaurant> tempList = new ArrayList<>();

            Collection<restaurant> library = new ArrayList<restaurant>();

            // The "searchSuggestions" marker takes precedence: the suggestion list is shown as it
            // is, with no view flags applied and no suggestion rows removed.
            if(!filterText.equalsIgnoreCase("searchSuggestions")){

                if (isDoingSearch()) {
                    library.addAll(searchRestaurantsList);
                } else {
                    // Copies the master list under the lock, then narrows it by each active view
                    // flag in turn. Each retainAll is an intersection, so favorites plus open now
                    // keeps only favorites that are open.
                    synchronized (RestaurantsAdapter.this) {
                    library.addAll(allRestaurants);
                    if (ds.isInFavoritesView()) {
                        library.retainAll(FavoritesHelper.getInstance().getData());
                    }
                    if (ds.isInNewlyAddedView()) {
                        library.retainAll(getNewlyAddedRestaurants());
                    }
                    if (ds.isInOpenNow()) {
                        library.retainAll(getOpenNowRestaurents());
                    }
                    }
                }

                // Search results lose their "suggestion" listings. Filtering runs on the same list
                // that retainAll then changes, which is fine because the filtered list is a
                // separate copy.
                if (isDoingSearch()) { // Removing suggestion items from list.
                    library.retainAll(removeSuggestedRestaurant(library));
                }

            } else {
                library.addAll(searchSuggestions);
            }

            // A non-null constraint, as from setFilterText or the toggles passing "", gets a fresh
            // copy; a null constraint hands back the working list itself. Either way the values
            // are an ArrayList, which publishResults casts to.
            if (constraint != null && library != null) {
                // Copy every item of the library
                for (restaurant item : library) {
                    tempList.add(item);
                }
                filterResults.values = tempList;
                filterResults.count = tempList.size();
            } else if (library == null) {
                filterResults.values = new ArrayList<>();
                filterResults.count = 0;
            } else{
                filterResults.values = library;
                filterResults.count = library.size();
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            synchronized (RestaurantsAdapter.this) {
                // The list is replaced as a whole, so getCount and getItem see the new rows from
                // this point on.
                filteredRestaurants = (ArrayList<restaurant>) results.values;
                UserStateDataStore ds = UserStateDataStore.getInstance();
                // The empty-state view takes the place of the list only while the filter view flag
                // is set and nothing matched; in any other case the list is shown.
                if (ds.isInFilterView() && filteredRestaurants.size() == 0) {
                    swipeRefreshLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                    filterEmptyView.setVisibility(View.VISIBLE);
                } else {
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.VISIBLE);
                    filterEmptyView.setVisibility(View.GONE);
                }
                if (filteredRestaurants !=null && !filteredRestaurants.isEmpty()) {
                    // In search mode only the suggestion list is sorted, by match method, and
                    // search results keep the order they were given in. Outside search the rows
                    // are sorted by RestaurantComparator with the NEW ordering.
                    if(isDoingSearch()){
                        if(filterText.equalsIgnoreCase("searchSuggestions")){
                            java.util.Collections.sort(filteredRestaurants, new RestaurantComparatorMatchMethod());
                        }
                    }else {
                        java.util.Collections.sort(filteredRestaurants, new RestaurantComparator(RestaurantSortingABTesting.NEW));
                    }
                 }

                notifyDataSetChanged();
                // Refills ArrayAdapter's own storage through super, because the overridden clear
                // and add here only touch the master list.
                RestaurantsAdapter.super.clear();
                for (restaurant restaurant : filteredRestaurants) {
                    RestaurantsAdapter.super.add(restaurant);
                }
            }
        }
    };

    private void populateStandardItem(View restaurantView, restaurant restaurant) {
        // Set the restaurantCategory for this row
        TextView restaurantCategory = (TextView) restaurantView.findViewById(R.id.restaurant_category);
        restaurantCategory.setText(restaurant.category);

        // A missing open_now counts as closed, so only a non-null value other than 0 marks the
        // restaurant as open.
        boolean restaurantClosed = restaurant.getOpen_now() == null || restaurant.getOpen_now().equals(0);

        LinearLayout restaurantInfoOverlay = (LinearLayout) restaurantView.findViewById(R.id.restaurant_info_overlay);
        RelativeLayout closedOverlay = (RelativeLayout) restaurantView.findViewById(R.id.restaurant_closed_overlay);

        // TODO: Move this logic out from adapter to populate classes? It's shared between standard and compact views
        TextView distance = (TextView) restaurantView.findViewById(R.id.distance);
        String neighborHood = "";
        // The location label prefers the neighborhood, falls back to the city, and is empty when
        // both are missing or empty.
        if (restaurant.neighborhood != null && restaurant.neighborhood.length() > 0) {
            neighborHood = restaurant.neighborhood;
        } else if (restaurant.city != null && restaurant.city.length() > 0) {
            neighborHood = restaurant.city;
        }
        distance.setText(LocationHelper.getDistanceAndNeighborhoodDisplay(restaurant.distance, neighborHood));

        // Set initial visibilities
        View newFlag = restaurantView.findViewById(R.id.restaurant_new_flag);
        // The new flag is reset to invisible first, so a recycled row only shows it when this
        // restaurant's show_new_icon is "1".
        newFlag.setVisibility(View.INVISIBLE);

        View waitTimeContainer = restaurantView.findViewById(R.id.wait_time_container);
        TextView regularStatus = (TextView) restaurantView.findViewById(R.id.status);

        ImageView icPayYourCheck = (ImageView) restaurantView.findViewById(R.id.ic_pay_your_check);

        // Comparing payments_enabled with 1 unboxes it, so the null check must come first.
        if(restaurant.payments_enabled != null && restaurant.payments_enabled == 1){
            icPayYourCheck.setVisibility(View.VISIBLE);
        }else{
            icPayYourCheck.setVisibility(View.GONE);
        }

        if (restaurant.show_new_icon != null) {
            if (restaurant.show_new_icon.equals("1")) {
                newFlag.setVisibility(View.VISIBLE);
            }
        }
        // if its coming soon - hide everything. show ComingSoon msg.
        if (restaurant.show_coming_soon_icon != null && restaurant.show_coming_soon_icon.equals("1")) {
            ImageView closedImage = (ImageView) restaurantView.findViewById(R.id.restaurant_closed_overlay_image);
            closedImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.overlay_comingsoon));
            closedOverlay.setVisibility(View.VISIBLE);
            waitTimeContainer.setVisibility(View.GONE);
            regularStatus.setVisibility(View.GONE);
        } else if (!restaurantClosed) {
            // Restaurant open not coming soon - set waiting time
            restaurantInfoOverlay.setVisibility(View.VISIBLE);
            waitTimeContainer.setVisibility(View.VISIBLE);
            regularStatus.setVisibility(View.GONE);
            closedOverlay.setVisibility(View.INVISIBLE);
            TextView waitTime = (TextView) restaurantView.findViewById(R.id.wait_time);
            ImageView clock = (ImageView) restaurantView.findViewById(R.id.clock);
            // A special event needs event management set to "1" and an active event with an id; it
            // replaces the wait time and hides the clock.
            if (restaurant.event_management_enabled != null && restaurant.event_management_enabled.equalsIgnoreCase("1") &&
                    restaurant.active_event != null && restaurant.active_event.event_id != null) {
                waitTime.setText(R.string.special_event);
                clock.setVisibility(View.GONE);
            } else {
                // The clock shows only when the helper reports that it set a wait time.
                boolean hasWait = ListViewItemFormatHelper.setWaitTime(mContext, restaurant, waitTime);
                clock.setVisibility(hasWait ? View.VISIBLE : View.GONE);
            }
        } else {
            // Restaurant closed, not coming soon
            closedOverlay.setVisibility(View.VISIBLE);
            ImageView closedImage = (ImageView) restaurantView.findViewById(R.id.restaurant_closed_overlay_image);
            closedImage.setImageResource(R.drawable.overlay_closed);
            waitTimeContainer.setVisibility(View.GONE);
            regularStatus.setVisibility(View.VISIBLE);
            regularStatus.setText(R.string.restaurant_closed);
        }

        AsynchronousImageView imageView = (AsynchronousImageView) restaurantView.findViewById(R.id.restaurant_image);

        // A missing or invalid URL clears the image view's loading URL before the placeholder is
        // set, so an earlier request for a recycled view cannot later put another restaurant's
        // image here.
        if (restaurant.image_url != null && URLUtil.isValidUrl(restaurant.image_url)) {
            mImageFetcher.loadImage(restaurant.image_url, imageView);
        } else {
            // Clear the AsynchronousImageView's state so it doesn't keep the previous image
            imageView.setLoadingURL(null);
            imageView.setImageResource(R.drawable.img_restaurant_loading);
        }
        // Sizes the open, closed or coming-soon overlay to the image height in all three cases.
        adjustHeight(restaurantView, closedOverlay);
    }

    private void populateSearchItem(View restaurantView, restaurant restaurant, int position) {
        TextView restaurantNeighborhood = (TextView) restaurantView.findViewById(R.id.restaurant_neighbothood);

        TextView restaurantType = (TextView) restaurantView.findViewById(R.id.restaurant_type);

        ImageView logo = (ImageView) restaurantView.findViewById(R.id.nowait_res_logo);

        // A fresh LayoutParams is built from the logo's current size, so only the gravity changes
        // below.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(logo.getLayoutParams().width, logo.getLayoutParams().height);

        String matchMethod = restaurant.match_method;
        // Section labels act as headers: a label shows on the first row and on each row whose
        // match method differs from the row before. For match methods [recent, recent,
        // suggestion], rows 0 and 2 get "Recent" and "Suggestions" and row 1 none. A null match
        // method leaves the label as it was on the recycled view.
        if(matchMethod!=null){
        if(position == 0){
            // A labelled row centers the logo vertically, while an unlabelled row aligns it to the
            // top.
            if (matchMethod.equalsIgnoreCase(MatchMethod.RECENT.getValue())) {
                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                logo.setLayoutParams(layoutParams);
                restaurantType.setText("Recent");
                restaurantType.setVisibility(View.VISIBLE);
            }else if (matchMethod.equalsIgnoreCase(MatchMethod.SUGGESTION.getValue())) {
                    layoutParams.gravity = Gravity.CENTER_VERTICAL;
                    logo.setLayoutParams(layoutParams);
                    restaurantType.setText("Suggestions");
                restaurantType.setVisibility(View.VISIBLE);
            } else {
                layoutParams.gravity = Gravity.TOP;
                logo.setLayoutParams(layoutParams);
                restaurantType.setVisibility(View.GONE);
            }
        } else{

            // The previous row comes from the filtered list, so the headers follow the sorted
            // order built by publishResults.
            String preMatchMethod = getItem(position - 1).match_method;

            if (!matchMethod.equals(preMatchMethod)) {
                if (matchMethod.equalsIgnoreCase(MatchMethod.RECENT.getValue())) {
                    layoutParams.gravity = Gravity.CENTER_VERTICAL;
                    logo.setLayoutParams(layoutParams);
                    restaurantType.setText("Recent");
                    restaurantType.setVisibility(View.VISIBLE);
                }else if (matchMethod.equalsIgnoreCase(MatchMethod.SUGGESTION.getValue())) {
                    layoutParams.gravity = Gravity.CENTER_VERTICAL;
                    logo.setLayoutParams(layoutParams);
                    restaurantType.setText("Suggestions");
                    restaurantType.setVisibility(View.VISIBLE);
                } else {
                    layoutParams.gravity = Gravity.TOP;
                    logo.setLayoutParams(layoutParams);
                    restaurantType.setVisibility(View.GONE);
                }
            } else {
                layoutParams.gravity = Gravity.TOP;
                logo.setLayoutParams(layoutParams);
                restaurantType.setVisibility(View.GONE);
            }
        }
        }
        String neighborHood = "";
        if (restaurant.neighborhood != null && restaurant.neighborhood.length() > 0) {
            neighborHood = restaurant.neighborhood;
        } else if (restaurant.city != null && restaurant.city.length() > 0) {
            neighborHood = restaurant.city;
        }
        restaurantNeighborhood.setText(LocationHelper.getDistanceAndNeighborhoodDisplay(restaurant.distance, neighborHood));

        ImageView iconWait = (ImageView) restaurantView.findViewById(R.id.icon_wait);
        TextView waitTime = (TextView) restaurantView.findViewById(R.id.wait_time);

        // Guest listings use the blue logo and host listings the gray one; any other source gets
        // plain color swatches in place of both icons.
        if (restaurant.listing_source.equals(ListingSource.GUEST.getValue())) {
            logo.setImageResource(R.drawable.ic_search_logo_blue);
            iconWait.setImageResource(R.drawable.ic_clock_dkgray_16);
            waitTime.setTextAppearance(NWApplication.getAppContext(), R.style.condensed_medium);
        } else if (restaurant.listing_source.equals(ListingSource.HOST.getValue())) {
            logo.setImageResource(R.drawable.ic_search_logo_gray);
            iconWait.setImageResource(R.drawable.ic_clock_dkgray_16);
            waitTime.setTextAppearance(NWApplication.getAppContext(), R.style.restaurant_details_wait_time_host);
        } else {
            logo.setImageDrawable(new ColorDrawable(mContext.getResources().getColor(R.color.overlay_light)));
            iconWait.setImageDrawable(new ColorDrawable(mContext.getResources().getColor(R.color.overlay_light)));
        }

        // A guest listing that is coming soon switches to the gray logo chosen above.
        if (restaurant.listing_source.equals(ListingSource.GUEST.getValue())) {
            if (restaurant.show_coming_soon_icon != null) {
                if (restaurant.show_coming_soon_icon.equals("1")) {
                    logo.setImageResource(R.drawable.ic_search_logo_gray);
                }
            }
        }

        boolean restaurantClosed = restaurant.getOpen_now() == null || restaurant.getOpen_now().equals(0);

        // Both wait views start hidden, and each branch below turns on only what it needs.
        iconWait.setVisibility(View.GONE);
        waitTime.setVisibility(View.GONE);
        // Concierge rows show a request-table prompt in place of a wait time, and external or
        // directory listings show no wait line at all.
        if (restaurant.concierge_enabled != null && restaurant.concierge_enabled.equalsIgnoreCase("1")) {
            waitTime.setTextSize(18);
            waitTime.setVisibility(View.VISIBLE);
            waitTime.setText(R.string.request_table);
            waitTime.setTextAppearance(NWApplication.getAppContext(), R.style.gray_regular_text);
        } else if (restaurant.listing_source.equalsIgnoreCase(ListingSource.EXTERNAL.getValue()) ||
                restaurant.listing_source.equalsIgnoreCase(ListingSource.DIRECTORY.getValue())) {
            //do Nothing
        } else {
            waitTime.setVisibility(View.VISIBLE);
            if (restaurantClosed) {
                waitTime.setText(R.string.restaurant_closed);
                waitTime.setTextAppearance(NWApplication.getAppContext(), R.style.gray_regular_text);
            } else {
                if (restaurant.event_management_enabled != null && restaurant.event_management_enabled.equalsIgnoreCase("1") &&
                        restaurant.active_event != null && restaurant.active_event.event_id != null) {
                    waitTime.setTextAppearance(NWApplication.getAppContext(), R.style.condensed_small);
                    waitTime.setText(R.string.special_event);
                } else {
                    waitTime.setTextAppearance(NWApplication.getAppContext(), R.style.condensed_small);
                    ListViewItemFormatHelper.setWaitTime(mContext, restaurant, waitTime);
                    // The clock icon appears only when the text set by the helper contains "min".
                    if (waitTime.getText().toString().contains("min")) {
                        iconWait.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        View bottomBorder = restaurantView.findViewById(R.id.bottom_border);
        bottomBorder.setVisibility(View.VISIBLE);

        int count = 0;
        // Search results take precedence over suggestions when counting rows. With 5 results,
        // position 4 gets 300 pixels of bottom padding and the others none.
        if (searchRestaurantsList.size() > 0) {
            count = searchRestaurantsList.size();
        } else {
            count = searchSuggestions.size();
        }

        // add padding for the last element in list
        if (position == count -1) {
            bottomBorder.setPadding(0,0,0,300);
        } else {
            bottomBorder.setPadding(0,0,0,0);
        }

        // Outside favorites view getCount includes the footer, so getCount minus 1 equal to 1
        // means exactly one result row, and that row's border is hidden.
        if ((getCount() - 1) == 1) {
            bottomBorder.setVisibility(View.GONE);
        } else {
            bottomBorder.setVisibility(View.VISIBLE);
        }
    }

    private void populateSuggestItem(View restaurantView, final restaurant restaurant) {
        // Set the distance for this row
        TextView distance = (TextView) restaurantView.findViewById(R.id.distance);
        String neighborHood = "";
        if (restaurant.neighborhood != null && restaurant.neighborhood.length() > 0) {
            neighborHood = restaurant.neighborhood;
        } else if (restaurant.city != null && restaurant.city.length() > 0) {
            neighborHood = restaurant.city;
        }
        distance.setText(LocationHelper.getDistanceAndNeighborhoodDisplay(restaurant.distance, neighborHood));

        final LinearLayout suggestButton = (LinearLayout) restaurantView.findViewById(R.id.restaurant_button_vote_twitter);
        final RelativeLayout voted = (RelativeLayout) restaurantView.findViewById(R.id.voted);
        final LinearLayout restaurantHolder = (LinearLayout) restaurantView.findViewById(R.id.restaurant_holder);
        final RelativeLayout bottomBar = (RelativeLayout) restaurantView.findViewById(R.id.bottom_bar);

        // Whether the user has already voted comes from the tweeted-restaurant ids in
        // UserStateDataStore, keyed by the restaurant id as a string. A voted row shows the voted
        // panel in place of the details and bottom bar.
        Set<String> sug = UserStateDataStore.getInstance().getTweetedRestaurants();
        if (sug.contains("" + restaurant.getRestaurant_id())) {
            voted.setVisibility(View.VISIBLE);
            restaurantHolder.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
        } else {
            voted.setVisibility(View.GONE);
            restaurantHolder.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
        }

        suggestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The first tap marks the id as true, a vote is sent only while it is true,
                    // and it is then set to false. A second tap on the same restaurant therefore
                    // updates the views but sends nothing more from this adapter.
                    if (votedRestaurants.get("" + restaurant.restaurant_id) == null) {
                        votedRestaurants.put("" + restaurant.restaurant_id, true);
                    }

                    // The id is recorded in UserStateDataStore before the request is sent, so a
                    // row rebound later shows as voted even though the vote went out
                    // asynchronously.
                    UserStateDataStore.getInstance().addTweetedRestaurant("" + restaurant.restaurant_id);
                    voted.setVisibility(View.VISIBLE);
                    restaurantHolder.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.GONE);

                    if (votedRestaurants.get("" + restaurant.getRestaurant_id()) != null && votedRestaurants.get("" + restaurant.getRestaurant_id())==true ) {
                        HashMap<String, String> props = new HashMap<String, String>();
                        props = FlurryHelper.addRestaurantParams(mContext, restaurant, props);
                        props.put(mContext.getResources().getString(R.string.mixpanel_param_source), mContext.getResources().getString(R.string.mixpanel_value_nearby));
                        props.put(mContext.getResources().getString(R.string.mixpanel_param_type), mContext.getResources().getString(R.string.mixpanel_value_suggested));
                        FlurryHelper.trackEvent(mContext, mContext.getResources().getString(R.string.mixpanel_restaurant_vote_sent), props);
                        SuggestRestaurantRequest request = new SuggestRestaurantRequest();
                        request.setRestaurant_id("" + restaurant.restaurant_id);
                        request.setVote_state("1");
                        // Posts the vote with vote_state "1" for this restaurant id.
                        request.postStickyRequest();

                        ((RootActivity) mContext).showSnackBar("Vote added");

                        votedRestaurants.put("" + restaurant.getRestaurant_id(), false);
                    }
                } catch (Exception e) {}
            }
        });

    }

    private View getFooterView(LayoutInflater inflater) {

        View footerView = inflater.inflate(R.layout.listview_footer_suggest_restaurant, null, false);
        // The tag marks the footer row so other code can tell it apart from restaurant rows.
        footerView.setTag("footertagsuggest");

        TextView title = (TextView) footerView.findViewById(R.id.suggest_restaurant_footer_title);
        View bottom_border = (View) footerView.findViewById(R.id.top_border);

        title.setVisibility(View.GONE);
        bottom_border.setVisibility(View.GONE);

        // The prompt and border show only when RestaurantDataStore holds fewer restaurants than
        // the threshold, which at 1 means none at all, and no search is active.
        if (RestaurantDataStore.getInstance().getRestaurants().size() < FEW_RESTAURANTS_THRESHOLD && !isDoingSearch()) {
            title.setVisibility(View.VISIBLE);
            bottom_border.setVisibility(View.VISIBLE);
        }

        int height = this.listView.getHeight();
        if (this.listView.getLastVisiblePosition() == 0 && this.listView.getFirstVisiblePosition() == 0 && !isDoingSearch()) {
        }
        return footerView;
    }

    /**
     * Sizes the overlay to the height of the restaurant image.
     */
    private void adjustHeight(View restaurantView, final View overlay) {
        // The shared height is compared through IntegerHolder equality with a holder of 0, so 0
        // means not measured yet.
        final IntegerHolder zero = new IntegerHolder(0);
        if (!NWApplication.restaurantListImageHeight.equals(zero)) {
            // The height has been set globally, so re-use it
            ViewGroup.LayoutParams params = overlay.getLayoutParams();
            // Once any row has measured the image, later rows reuse that height directly without
            // waiting for a layout pass.
            params.height = NWApplication.restaurantListImageHeight.getValue();
            overlay.setLayoutParams(params);
        } else {
            final View restaurantImage = restaurantView.findViewById(R.id.restaurant_image);
            ViewTreeObserver observer = restaurantImage.getViewTreeObserver();
            // Without an observer the height can't be measured, so the overlay is hidden rather
            // than shown at the wrong size.
            if (observer == null) {
                overlay.setVisibility(View.INVISIBLE);
            } else {
                ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    @SuppressLint("NewApi")
                    public void onGlobalLayout() {
                        // Passes the measured height and the shared holder to
                        // SetAndGetNonZeroValue.setAndGet, then checks the local holder. A height
                        // of 0 leaves the listener in place so it runs again on the next layout
                        // pass.
                        IntegerHolder imageHeight = new IntegerHolder(restaurantImage.getHeight());
                        SetAndGetNonZeroValue.setAndGet(imageHeight, NWApplication.restaurantListImageHeight);
                        if (!imageHeight.equals(zero)) {
                            ViewGroup.LayoutParams params = overlay.getLayoutParams();
                            params.height = imageHeight.getValue();
                            overlay.setLayoutParams(params);

                            ViewTreeObserver observer = restaurantImage.getViewTreeObserver();
                            // API levels below 16 only offer the older
                            // removeGlobalOnLayoutListener, so the removal call depends on the SDK
                            // version.
                            if (Build.VERSION.SDK_INT < 16) {
                                observer.removeGlobalOnLayoutListener(this);
                            } else {
                                observer.removeOnGlobalLayoutListener(this);
                            }
                        }
                    }

                };
                observer.addOnGlobalLayoutListener(listener);
            }
        }
    }

    /**
     * Must be called before any regular row is bound, since populateStandardItem uses the fetcher
     * for valid image URLs.
     */
    public void setImageFetcher(ImageFetcher imageFetcher) {
        mImageFetcher = imageFetcher;
    }

    /**
     * Compared with the RestaurantDataStore size in getFooterView; at 1, the footer prompt shows
     * only when no restaurants are loaded.
     */
    private static final int FEW_RESTAURANTS_THRESHOLD = 1;

    /**
     * View type ids returned by getItemViewType. They must stay below getViewTypeCount, which is
     * 4.
     */
    private static final int ITEM_VIEW_TYPE_REGULAR = 0;
    private static final int ITEM_VIEW_TYPE_COMPACT = 1; // Compact view type is used in search results
    private static final int ITEM_VIEW_TYPE_FOOTER = 2;
    private static final int ITEM_VIEW_TYPE_SUGGEST = 3;
}
