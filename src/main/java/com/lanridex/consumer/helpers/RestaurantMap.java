/*
 * Keeps a process-wide static list of restaurants that callers add to and look up by biz_id.
 */
package com.lanridex.consumer.helpers;

import com.lanridex.consumer.models.restaurant;

import java.util.ArrayList;
import java.util.List;

public class RestaurantMap {

    private static ArrayList<restaurant> restaurants = new ArrayList<>();

    /**
     * Returns the shared list itself, so changes made by callers affect every later lookup.
     */
    public static ArrayList<restaurant> getRestaurantMap(){

        return restaurants;
    }

    public static restaurant getRestaurantDetails(int biz_id){

        for(int i=0; i < restaurants.size(); i++){

            restaurant restaurant = restaurants.get(i);
            // Linear scan where the first match wins; null means no held restaurant has that
            // biz_id.
            if(restaurant.biz_id == biz_id){

                return restaurant;
            }
        }
        return null;
    }

    public static void addRestaurants(List<restaurant> newRestaurants){

        for (int i=0; i<newRestaurants.size(); i++){

            restaurant restaurant = newRestaurants.get(i);
            // Duplicates are judged by the restaurant's equals, so an entry equal to one already
            // held is skipped.
            if(!restaurants.contains(restaurant)){

                restaurants.add(restaurant);
            }
        }
    }
}
