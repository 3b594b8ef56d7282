/*
 * Holds three sets of suggested restaurants in a singleton: the fetched suggestions, the user's
 * votes and search results. The restaurants and votes sets replace an equal element on add, while
 * searchResults keeps accumulating across setSearchResults calls until clearSearch. clearVotes and
 * clearSearch swap in new sets instead of clearing the old ones, so a set obtained earlier from a
 * getter keeps its old contents. UserStateDataStore.userLoggedIn calls clearVotes.
 */
package com.lanridex.consumer.datastore;

import com.lanridex.consumer.models.suggested_restaurant;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SuggestedRestaurantDataStore {

    protected final Set<suggested_restaurant> restaurants = new HashSet<suggested_restaurant>();
    protected Set<suggested_restaurant> votes = new HashSet<suggested_restaurant>();
    protected Set<suggested_restaurant> searchResults = new HashSet<suggested_restaurant>();

    protected static SuggestedRestaurantDataStore instance;

    public static void initInstance() {
        instance = new SuggestedRestaurantDataStore();
    }

    public static SuggestedRestaurantDataStore getInstance() {
        return instance;
    }

    private SuggestedRestaurantDataStore() {
    }

    public Set<suggested_restaurant> getRestaurants() {
        return restaurants;
    }

    public Set<suggested_restaurant> getVotes()
    {
        return votes;
    }

    public Set<suggested_restaurant> getSearchResults() {
        return searchResults;
    }

    public void addRestaurants(List<suggested_restaurant> restaurants) {
        for(suggested_restaurant r : restaurants){
            this.restaurants.remove(r);
            this.restaurants.add(r);
        }
    }

    public void addVotes(List<suggested_restaurant> restaurants)
    {
        for(suggested_restaurant r : restaurants){
            this.votes.remove(r);
            this.votes.add(r);
        }
    }
    /**
     * Adds without clearing first and without the remove-then-add step, so results build up across
     * calls and an element equal to one already present keeps the old object.
     */
    public void setSearchResults(List<suggested_restaurant> restaurants) {
        for(suggested_restaurant r : restaurants){
            this.searchResults.add(r);
        }
    }

    public void clearVotes()
    {
        // Assigns a new set rather than clearing, so a set returned earlier by getVotes is left
        // untouched.
        votes = new HashSet<suggested_restaurant>();
    }

    public void clearSearch(){
        searchResults = new HashSet<suggested_restaurant>();
    }

    /**
     * For each stored restaurant that is also in searchResults, the search entry is replaced by
     * the object from restaurants; restaurants absent from the search set are not added.
     */
    public void updateSearchResults(List<suggested_restaurant> data) {
        for(suggested_restaurant r : restaurants){
            if(searchResults.remove(r))
            {
                searchResults.add(r);
            }
        }

    }
}
