/*
 * POSTs the token to the user-status path and posts the inherited response in a
 * GetUserStatusResponse, with no local state change. Exceptions are swallowed, and isRunning
 * becomes false after either outcome.
 */
package com.lanridex.consumer.requestmodels.account;

import com.lanridex.consumer.requestmodels.BaseRequest;
import com.lanridex.consumer.services.DataService;
import com.lanridex.consumer.util.RequestType;

public class GetUserStatusRequest extends BaseRequest {

	private static final String REQUEST_URL = "/consumerAPI/account/getUserStatus";
	protected static final String[] requestParameters = { "token" };

	private String token;
	/**
	 * Set true at construction and cleared only at the end of processRequest.
	 */
	public boolean isRunning = true;
	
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

	@Override
	public void processRequest(DataService dataService, RequestType requestType) {
		
		try {
			super.processRequest(dataService, RequestType.POST);

			GetUserStatusResponse r = new GetUserStatusResponse();
			r.setResponse(response);
			r.postResponse();

		} catch (Exception e) {
		}

		isRunning = false;
	}

	@Override
	protected String[] getRequestParameterList() {
		return requestParameters;
	}
}
