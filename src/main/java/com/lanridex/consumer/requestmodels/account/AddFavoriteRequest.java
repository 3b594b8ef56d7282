/*
 * Adds a restaurant to favorites by POSTing restaurant_id and token. It then wraps the inherited
 * response in an AddFavoriteResponse and posts it without checking the status or data. Nothing
 * local, such as FavoritesHelper, is updated here.
 */
package com.lanridex.consumer.requestmodels.account;

import com.lanridex.consumer.requestmodels.BaseRequest;
import com.lanridex.consumer.services.DataService;
import com.lanridex.consumer.util.RequestType;

public class AddFavoriteRequest extends BaseRequest{
	private static final String REQUEST_URL = "/consumerAPI/account/addFavorite";
	/**
	 * Each name here matches a field of this class.
	 */
	protected static final String[] requestParameters = {"restaurant_id", "token"};
	
	private String restaurant_id;
	private String token;
	
	public String getRestaurant_id() {
		return restaurant_id;
	}

	public void setRestaurant_id(String restaurant_id) {
		this.restaurant_id = restaurant_id;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	@Override
	protected String getRequestURL() {
		return REQUEST_URL;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void processRequest(DataService dataService, RequestType requestType) {
		// Always sent as POST, whatever requestType says.
		super.processRequest(dataService, RequestType.POST);
		AddFavoriteResponse r = new AddFavoriteResponse();
		r.setResponse(response);
		r.postResponse();
	}

	@Override
	protected String[] getRequestParameterList() {
		return requestParameters;
	}

}
