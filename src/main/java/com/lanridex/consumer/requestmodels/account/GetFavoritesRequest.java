/*
 * Fetches favorites for a token and a lat/lon position by POST, hands the returned restaurant list
 * to the FavoritesHelper singleton, and then posts the inherited response unchanged in a
 * GetFavoritesResponse. The helper is updated before receivers get the response, whatever the
 * status.
 */
package com.lanridex.consumer.requestmodels.account;

import com.lanridex.consumer.helpers.FavoritesHelper;
import com.lanridex.consumer.models.Response;
import com.lanridex.consumer.models.restaurant;
import com.lanridex.consumer.requestmodels.BaseRequest;
import com.lanridex.consumer.services.DataService;
import com.lanridex.consumer.util.RequestType;

import java.util.List;

public class GetFavoritesRequest extends BaseRequest {

	private static final String REQUEST_URL = "/consumerAPI/account/getFavorites";
	protected static final String[] requestParameters = { "lat", "lon", "token" };

	/**
	 * Coordinates are kept as strings and sent as given, for example "40.7".
	 */
	private String lat;
	private String lon;
	private String token;

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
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
		super.processRequest(dataService, RequestType.POST);
		GetFavoritesResponse r = new GetFavoritesResponse();
		Response p = new Response();
		
		// Unchecked cast of the reply data to a restaurant list; a null value passes through to
		// updateData as is.
		List<restaurant> favoriteRestaurants = (List<restaurant>) response.getData();
		
		FavoritesHelper.getInstance().updateData(favoriteRestaurants);
		p.setMessage(response.getMessage());
		p.setStatus(response.getStatus());
		r.setResponse(response);
		r.postResponse();
	}

	@Override
	protected String[] getRequestParameterList() {
		return requestParameters;
	}
}
