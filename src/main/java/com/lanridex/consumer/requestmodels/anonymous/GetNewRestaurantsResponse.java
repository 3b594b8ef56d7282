/*
 * Result of a new-restaurants query: a flag for whether any were returned, defaulting to false,
 * plus the isRunning value echoed from the request.
 */
package com.lanridex.consumer.requestmodels.anonymous;

import com.lanridex.consumer.requestmodels.BaseResponse;

public class GetNewRestaurantsResponse extends BaseResponse
{
    private Boolean newRestaurants = false;

    public Boolean isRunning;

    public Boolean getNewRestaurants()
    {
        return newRestaurants;
    }

    public void setNewRestaurants(Boolean newRestaurants)
    {
        this.newRestaurants = newRestaurants;
    }
}
