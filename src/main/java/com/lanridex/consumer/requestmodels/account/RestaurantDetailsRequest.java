/*
 * Posts biz_id, token and restaurant_id to the public restaurant-details endpoint and posts a
 * RestaurantDetailsResponse that wraps the server response and echoes trackingNum and
 * checkPaymentsEnabled. processRequest always uses POST whatever type is passed, and the base
 * request call finishes before the response object is built.
 */
package com.lanridex.consumer.requestmodels.account;

import com.lanridex.consumer.requestmodels.BaseRequest;
import com.lanridex.consumer.services.DataService;
import com.lanridex.consumer.util.RequestType;

public class RestaurantDetailsRequest extends BaseRequest
{
    private String biz_id;
    private String token;
    private String restaurant_id;
	
	private static final String REQUEST_URL = "/consumerAPI/public/getRestaurantDetails";
	
	/**
	 * Parameter names returned by getRequestParameterList, in this order.
	 */
	protected static final String[] requestParameters =
	{
		"biz_id", "token", "restaurant_id"
	};

    public String getRestaurant_id()
    {
        return restaurant_id;
    }

    public void setRestaurant_id(String restaurant_id)
    {
        this.restaurant_id = restaurant_id;
    }

	public String getToken()
	{
		return token;
	}

	public void setToken(String token)
	{
		this.token = token;
	}

	@Override
	protected String[] getRequestParameterList()
	{
		return requestParameters;
	}

	@Override
	protected String getRequestURL() 
	{
		return REQUEST_URL;
	}

    /**
     * Not sent to the server; only copied onto the posted response, together with
     * checkPaymentsEnabled.
     */
    public String trackingNum;

    public boolean checkPaymentsEnabled;

	@Override
	public void processRequest(DataService service, RequestType type)
	{
		super.processRequest(service, RequestType.POST);
		
		RestaurantDetailsResponse r  = new RestaurantDetailsResponse();

        r.trackingNum = trackingNum;
        r.checkPaymentsEnabled = checkPaymentsEnabled;
		r.setResponse(response);
		r.postResponse();
	}

    public String getBiz_id()
    {
        return biz_id;
    }

    public void setBiz_id(String biz_id)
    {
        this.biz_id = biz_id;
    }
}
