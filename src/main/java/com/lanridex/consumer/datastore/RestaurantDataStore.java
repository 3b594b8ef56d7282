/*
 * Caches restaurant listings in a singleton with three sets: regular restaurants, a second
 * restaurant set named restaurants100, and restaurant items. Each add method replaces an equal
 * element, so the incoming object is the one kept. getRestaurants permanently removes suggestion
 * listings whose id the user has tweeted. getSuggestedRestaurants builds a new set of untweeted
 * suggestions from restaurants100 without changing it. Both read the tweeted ids from
 * UserStateDataStore, which must already be initialised.
 */
package com.lanridex.consumer.datastore;

import com.lanridex.consumer.models.RestaurantItem;
import com.lanridex.consumer.models.restaurant;
import com.lanridex.consumer.util.SetUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

    public class RestaurantDataStore {

        protected final Set<restaurant> restaurants = SetUtils.newSetFromMap(new ConcurrentHashMap<restaurant,Boolean>());
        protected final Set<restaurant> restaurants100 = SetUtils.newSetFromMap(new ConcurrentHashMap<restaurant,Boolean>());
        protected final Set<RestaurantItem> items = SetUtils.newSetFromMap(new ConcurrentHashMap<RestaurantItem,Boolean>());

        protected static RestaurantDataStore instance;

        public static void initInstance() {
            instance = new RestaurantDataStore();
        }

        public static RestaurantDataStore getInstance() {
            return instance;
        }

        private RestaurantDataStore() {

        }

        /*Regular Restaurants*/
        public Set<restaurant> getRestaurants() {
            // The tweeted ids are strings, so restaurant_id is turned into a string for
            // comparison; an id of 42 matches the entry "42".
            Set<String> tweetedRestaurants = UserStateDataStore.getInstance().getTweetedRestaurants();
            for(Iterator<restaurant> itr = this.restaurants.iterator(); itr.hasNext();) {
                restaurant r = itr.next();
                if(r.listing_type!=null && r.listing_type.equals("suggestion") && tweetedRestaurants.contains(""+r.restaurant_id))
                {
                    // Removing through the iterator deletes the listing from the stored set, so it
                    // stays gone until addRestaurants supplies it again.
                    itr.remove();

                }
            }
            // Returns the live set, so callers see later additions and removals.
            return this.restaurants;
        }

        /*Suggested restaurants not yet tweeted*/
        public Set<restaurant> getSuggestedRestaurants() {
            Set<String> tweetedRestaurants = UserStateDataStore.getInstance().getTweetedRestaurants();

            // A fresh set is built on each call, so restaurants100 is never pruned and a
            // suggestion reappears here if its id leaves the tweeted set.
            Set<restaurant> ress = SetUtils.newSetFromMap(new ConcurrentHashMap<restaurant,Boolean>());
            for(Iterator<restaurant> itr = this.restaurants100.iterator(); itr.hasNext();) {
                restaurant r = itr.next();
                if(r.listing_type!= null && r.listing_type.equals("suggestion") && !tweetedRestaurants.contains(""+r.restaurant_id))
                {
                    ress.add(r);
                }
            }


            return ress;
        }

        public void addRestaurants(List<restaurant> restaurants) {
            for (restaurant r : restaurants) {
                // A set keeps its existing element when add receives an equal one, so removing
                // first makes the incoming object, with its newer field values, the one stored.
                this.restaurants.remove(r);
                this.restaurants.add(r);
            }
        }

        public void addRestaurants100(List<restaurant> restaurants) {
            for (restaurant r : restaurants) {
                this.restaurants100.remove(r);
                this.restaurants100.add(r);
            }
        }


    public Set<RestaurantItem> getItems() {
        return items;
    }
    public void addItems(List<RestaurantItem> items) {
        for (RestaurantItem r : items) {
            this.items.remove(r);
            this.items.add(r);
        }
    }
}
