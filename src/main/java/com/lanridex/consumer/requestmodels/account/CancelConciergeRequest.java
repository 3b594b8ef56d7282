/*
 * Cancels a concierge request by POSTing restaurant_id and phone, then passes the inherited
 * response to a CancelConciergeResponse and posts it. The reply's status is not checked here, so
 * receivers of the posted response see successes and failures alike.
 */
package com.lanridex.consumer.requestmodels.account;

import com.lanridex.consumer.requestmodels.BaseRequest;
import com.lanridex.consumer.services.DataService;
import com.lanridex.consumer.util.RequestType;

public class CancelConciergeRequest extends BaseRequest {
	private static final String REQUEST_URL = "/consumerAPI/account/cancelConcierge";
	/**
	 * Identifies the request by phone and restaurant_id; no token is sent.
	 */
	protected static final String[] requestParameters = { "restaurant_id", "phone" };

	private String phone;
	private String restaurant_id;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getRestaurant_id() {
		return restaurant_id;
	}

	public void setRestaurant_id(String restaurant_id) {
		this.restaurant_id = restaurant_id;
	}

	@Override
	protected String getRequestURL() {
		return REQUEST_URL;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void processRequest(DataService dataService, RequestType requestType) {
		// Always sent as POST.
		super.processRequest(dataService, RequestType.POST);
		CancelConciergeResponse r = new CancelConciergeResponse();
		r.setResponse(response);
		r.postResponse();
	}

	@Override
	protected String[] getRequestParameterList() {
		return requestParameters;
	}
}
