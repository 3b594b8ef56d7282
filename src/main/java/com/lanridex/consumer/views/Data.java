/*
 * Holds an image path, a description and a neighborhood, which are fixed at construction, together
 * with a restaurant model that can be replaced later.
 */
package com.lanridex.consumer.views;

import com.lanridex.consumer.models.restaurant;

public class Data {
    private final String imagePath;
    private final String description;
    private final String neighborhood;
    /**
     * The only field that is not final; setRestaurant may swap it at any time.
     */
    private restaurant restaurant;

    public restaurant getRestaurant() {
        return restaurant;
    }

    public void setRestaurant(com.lanridex.consumer.models.restaurant restaurant) {
        this.restaurant = restaurant;
    }

    public Data(String img, String desc, String neigh, restaurant restaurant)
    {
        imagePath = img;
        description = desc;
        neighborhood = neigh;
        this.restaurant = restaurant;
    }

    public String getDescription() {
        return description;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getNeighborhood() {
        return neighborhood;
    }

}
