/*
 * Posts restaurant_id and token to the remove-favorite endpoint and posts a RemoveFavoriteResponse
 * wrapping the server response unchanged. The type argument to processRequest is ignored and POST
 * is always used.
 */
package com.lanridex.consumer.requestmodels.account;

import com.lanridex.consumer.requestmodels.BaseRequest;
import com.lanridex.consumer.services.DataService;
import com.lanridex.consumer.util.RequestType;

public class RemoveFavoriteRequest extends BaseRequest
{
	private static final String REQUEST_URL = "/consumerAPI/account/removeFavorite";
	
	/**
	 * Parameter names returned by getRequestParameterList; each matches a field of this class.
	 */
	protected static final String[] requestParameters =
	{
		"restaurant_id", "token"
	};
	
	private String restaurant_id;	
	private String token;

	public String getToken()
	{
		return token;
	}

	public void setToken(String token)
	{
		this.token = token;
	}

	public String getRestaurant_id()
	{
		return restaurant_id;
	}

	public void setRestaurant_id(String restaurant_id)
	{
		this.restaurant_id = restaurant_id;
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
	
	@Override
	public void processRequest(DataService service, RequestType type)
	{
		super.processRequest(service, RequestType.POST);

		RemoveFavoriteResponse r  = new RemoveFavoriteResponse();
		r.setResponse(response);
		r.postResponse();
	}
}
