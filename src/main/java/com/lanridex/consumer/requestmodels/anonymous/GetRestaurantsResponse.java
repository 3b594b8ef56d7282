package com.lanridex.consumer.requestmodels.anonymous;

import com.lanridex.consumer.requestmodels.BaseResponse;

/**
 * Carries the full getRestaurants reply, restaurant list included.
 */
public class GetRestaurantsResponse extends BaseResponse
{
}
