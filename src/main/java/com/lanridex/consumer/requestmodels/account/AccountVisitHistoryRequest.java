/*
 * Requests the visit history for a token by POST, then hands the inherited response, unread, to a
 * new AccountVisitHistoryResponse and posts it; no local state changes.
 */
package com.lanridex.consumer.requestmodels.account;

import com.lanridex.consumer.requestmodels.BaseRequest;
import com.lanridex.consumer.services.DataService;
import com.lanridex.consumer.util.RequestType;

public class AccountVisitHistoryRequest extends BaseRequest {

	private static final String REQUEST_URL = "/consumerAPI/account/getVisitHistory";
	protected static final String[] requestParameters = {"token"};

	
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
		// The requestType argument is overridden, so this call always goes out as POST, and
		// response is read only after it returns.
		super.processRequest(dataService, RequestType.POST);
		AccountVisitHistoryResponse r = new AccountVisitHistoryResponse();
		r.setResponse(response);
		r.postResponse();
	}

	@Override
	protected String[] getRequestParameterList() {
		return requestParameters;
	}
}
