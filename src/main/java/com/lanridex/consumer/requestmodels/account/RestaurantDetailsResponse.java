/*
 * Restaurant-details result plus trackingNum and checkPaymentsEnabled echoed from the request.
 */
package com.lanridex.consumer.requestmodels.account;

import com.lanridex.consumer.requestmodels.BaseResponse;

public class RestaurantDetailsResponse extends BaseResponse
{
    public String trackingNum;
    public boolean checkPaymentsEnabled;
}
