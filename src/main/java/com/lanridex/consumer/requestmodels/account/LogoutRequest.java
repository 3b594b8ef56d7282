/*
 * Sends a parameterless POST to the logout path and posts the inherited response in a
 * LogoutResponse. Nothing local, such as UserStateDataStore, is cleared here.
 */
package com.lanridex.consumer.requestmodels.account;

import com.lanridex.consumer.requestmodels.BaseRequest;
import com.lanridex.consumer.services.DataService;
import com.lanridex.consumer.util.RequestType;

public class LogoutRequest extends BaseRequest {

	private static final String REQUEST_URL = "/consumerAPI/account/logout";
	/**
	 * Empty, so no token or other field is sent.
	 */
	protected static final String[] requestParameters = {};

	@Override
	protected String getRequestURL() {
		return REQUEST_URL;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void processRequest(DataService dataService, RequestType requestType) {
		super.processRequest(dataService, RequestType.POST);
		LogoutResponse r = new LogoutResponse();
		r.setResponse(response);
		r.postResponse();
	}

	@Override
	protected String[] getRequestParameterList() {
		return requestParameters;
	}
}
