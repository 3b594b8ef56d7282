/*
 * Fetches the last-seated record for a token by POST and posts the response. It then saves the
 * first list entry to NWPreferences, or clears the stored value with null when there is none. Any
 * exception is swallowed, and isRunning drops to false afterwards either way.
 */
package com.lanridex.consumer.requestmodels.account;

import com.lanridex.consumer.application.NWApplication;
import com.lanridex.consumer.models.last_seated;
import com.lanridex.consumer.requestmodels.BaseRequest;
import com.lanridex.consumer.services.DataService;
import com.lanridex.consumer.util.NWPreferences;
import com.lanridex.consumer.util.RequestType;

import java.util.ArrayList;

public class GetLastSeatedRequest extends BaseRequest {

	private static final String REQUEST_URL = "/consumerAPI/account/getLastSeated";
	protected static final String[] requestParameters = { "token" };

	private String token;
	/**
	 * True from construction until processRequest returns, whether or not that call failed.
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

			GetLastSeatedResponse r = new GetLastSeatedResponse();
			r.setResponse(response);
			// The response is posted before the preference below is written.
			r.postResponse();

			@SuppressWarnings("unchecked")
			ArrayList<last_seated> ls = (ArrayList<last_seated>) r.getResponse().getData();
	
			// A null list, an empty list or a null first entry each clear the stored value.
			if (ls == null || ls.isEmpty() || ls.get(0) == null) {
				NWPreferences.setLastSeated(NWApplication.getAppContext(), null);
			} else {
				last_seated lastSeatedData = ls.get(0);
				NWPreferences.setLastSeated(NWApplication.getAppContext(), lastSeatedData);
			}
		} catch (Exception e) {
		}

		isRunning = false;
	}

	@Override
	protected String[] getRequestParameterList() {
		return requestParameters;
	}
}
