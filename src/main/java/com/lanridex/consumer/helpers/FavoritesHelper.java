/*
 * Keeps an app-wide cache of favorite restaurants and sends add, remove and fetch requests as
 * sticky requests. getFavorites answers each listener at once from the cache, queues it, and calls
 * it a second time when a GetFavoritesResponse event arrives. The queue is then emptied.
 * addFavorite and removeFavorite change the cache straight after posting, without waiting for a
 * reply. updateData replaces the cache contents in place.
 */
package com.lanridex.consumer.helpers;

import com.lanridex.consumer.application.NWApplication;
import com.lanridex.consumer.models.restaurant;
import com.lanridex.consumer.requestmodels.account.AddFavoriteRequest;
import com.lanridex.consumer.requestmodels.account.AddFavoriteResponse;
import com.lanridex.consumer.requestmodels.account.GetFavoritesRequest;
import com.lanridex.consumer.requestmodels.account.GetFavoritesResponse;
import com.lanridex.consumer.requestmodels.account.RemoveFavoriteRequest;
import com.lanridex.consumer.requestmodels.account.RemoveFavoriteResponse;
import com.lanridex.consumer.util.DeviceDetails;
import com.lanridex.consumer.util.NWPreferences;
import com.lanridex.consumer.util.SetUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FavoritesHelper {

    /**
     * getData returns this same set, so holders of it see later adds, removes and updateData
     * calls.
     */
    private final Set<restaurant> favorites;
    /**
     * Listeners waiting for the next GetFavoritesResponse; each one is called once and then
     * dropped.
     */
    private final List<OnReceiveFavoritesListener> hooks;

    private FavoritesHelper() {

        favorites = SetUtils.newSetFromMap(new ConcurrentHashMap<restaurant, Boolean>());
        hooks = new ArrayList<>();

        final EventBus eventBus = EventBus.getDefault();
        // Registering the same subscriber twice makes EventBus throw, so registration is guarded.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }

    }

    private static FavoritesHelper instance;

    /**
     * The instance is created lazily on first use, and every caller then shares one cache and one
     * listener list.
     */
    public static FavoritesHelper getInstance() {

        if (instance == null) {
            instance = new FavoritesHelper();
        }

        return instance;

    }

    public void getFavorites(final OnReceiveFavoritesListener hook) {

        // A null hook is allowed; the refresh request is still sent.
        if (hook != null) {
            // return cached data straight away
            hook.onReceiveFavorites(favorites, true);
            hooks.add(hook);
        }

        // perform an update on the data
        final GetFavoritesRequest request = new GetFavoritesRequest();
        
        
        Float lat = null;
		Float lon = null;
		// The stored location is sent unless the device name contains the checked string, in which
		// case both coordinates stay null.
		if(!DeviceDetails.getDeviceName().contains("Amazon")){
			
			lat = NWPreferences.getLat((NWApplication.getAppContext()));
			lon = NWPreferences.getLon((NWApplication.getAppContext()));
		}
		// A null coordinate is sent as "0.0" because the ternary falls back to 0 and
		// Float.toString formats it that way.
		request.setLat(Float.toString((lat != null) ? lat : 0));
		request.setLon(Float.toString((lon != null) ? lon : 0));

	

        request.postStickyRequest();

    }

    public void addFavorite(final restaurant restaurant) {

        // potentially add to local cache
        if (restaurant != null && restaurant.restaurant_id != null) {

            final AddFavoriteRequest request = new AddFavoriteRequest();
            request.setRestaurant_id(Integer.toString(restaurant.restaurant_id));
            request.postStickyRequest();
            
            favorites.add(restaurant);

        }

    }

    public void removeFavorite(final restaurant restaurant) {

        // potentially remove from local cache
        final RemoveFavoriteRequest request = new RemoveFavoriteRequest();
        // There is no null check here, so a null restaurant or a null restaurant_id throws
        // NullPointerException.
        request.setRestaurant_id(Integer.toString(restaurant.restaurant_id));
        request.postStickyRequest();
        
        favorites.remove(restaurant);

    }

    public void updateData(final List<restaurant> favorites) {

        // Clearing and refilling keeps the same set object that listeners already hold. A null
        // list makes addAll throw after the cache has already been cleared.
        this.favorites.clear();
        this.favorites.addAll(favorites);

    }

    public Set<restaurant> getData() {

        return favorites;

    }

    ////////////////////////////////////////////////////////////////////////////
    //
    //  RESPONSE HANDLERS FOR GET_FAVORITES
    //
    ////////////////////////////////////////////////////////////////////////////

    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void onEventMainThread(final GetFavoritesResponse response) {
        // Removing the sticky response stops it from being delivered again to subscribers that
        // register later.
        EventBus.getDefault().removeStickyEvent(response);

        final Iterator<OnReceiveFavoritesListener> iterator = hooks.iterator();
        while (iterator.hasNext()) {
            final OnReceiveFavoritesListener hook = iterator.next();
            if (hook != null) {
                // The cached set is passed with fromCache false, not any data read from the
                // response itself.
                hook.onReceiveFavorites(favorites, false);
            }

            // Each hook is removed after its call, so it must call getFavorites again to hear
            // about the next refresh.
            iterator.remove();
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    //
    //  RESPONSE HANDLERS FOR ADD_FAVORITE
    //
    ////////////////////////////////////////////////////////////////////////////

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final AddFavoriteResponse response) {
    }

    ////////////////////////////////////////////////////////////////////////////
    //
    //  RESPONSE HANDLERS FOR REMOVE_FAVORITE
    //
    ////////////////////////////////////////////////////////////////////////////

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final RemoveFavoriteResponse response) {

    }

    public static interface OnReceiveFavoritesListener {

        /**
         * fromCache is true for the immediate reply from getFavorites and false for the reply
         * after the response arrives.
         */
        public void onReceiveFavorites(final Set<restaurant> favorites, boolean fromCache);

    }

    public static interface OnResponseListener {

        public void onResponse(final boolean success);

    }

}
