/*
 * Sends a token-only POST to the restricted login path, the same path LoginRequest uses. It then
 * wraps the reply held in the inherited response field in an AccountResponse and posts it, without
 * checking its status.
 */
package com.lanridex.consumer.requestmodels.account;

import com.lanridex.consumer.requestmodels.BaseRequest;
import com.lanridex.consumer.services.DataService;
import com.lanridex.consumer.util.RequestType;

public class AccountRequest extends BaseRequest {

	private static final String REQUEST_URL = "/consumerAPI/restricted/login";
	protected static final String[] requestParameters = { "token" };

	private String token;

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
		// POST is used whatever request type the caller passed in.
		super.processRequest(dataService, RequestType.POST);
		AccountResponse r = new AccountResponse();
		r.setResponse(response);
		r.postResponse();
	}

	@Override
	protected String[] getRequestParameterList() {
		return requestParameters;
	}
}
