/*
 * A BaseResponse subclass with a restaurants list and its accessors. SendFeedbackEmailRequest
 * never calls setRestaurants, so the list is null on the events it posts.
 */
package com.lanridex.consumer.requestmodels.restricted;

import com.lanridex.consumer.models.suggested_restaurant;
import com.lanridex.consumer.requestmodels.BaseResponse;

import java.util.List;

public class SendFeedbackEmailResponse extends BaseResponse {

    private List<suggested_restaurant> restaurants;

    /**
     * @return the restaurants
     */
    public List<suggested_restaurant> getRestaurants() {
        return restaurants;
    }

    /**
     * @param restaurants the restaurants to set
     */
    public void setRestaurants(List<suggested_restaurant> restaurants) {
        this.restaurants = restaurants;
    }
}
