/*
 * Fetches the signed-in account's data by POSTing the token, then updates the shared
 * UserStateDataStore before posting a GetAccountDataResponse, so receivers read the new state. The
 * unauthorized flag is cleared on every call and set again only on a NOT_AUTHORIZED status. A
 * SUCCESS reply stores the first account and passes it to FlurryHelper.
 */
package com.lanridex.consumer.requestmodels.account;

import com.lanridex.consumer.application.NWApplication;
import com.lanridex.consumer.datastore.UserStateDataStore;
import com.lanridex.consumer.helpers.FlurryHelper;
import com.lanridex.consumer.models.account;
import com.lanridex.consumer.requestmodels.BaseRequest;
import com.lanridex.consumer.services.DataService;
import com.lanridex.consumer.util.RequestType;
import com.lanridex.consumer.util.ServerResponseCode;

import java.util.List;

public class GetAccountDataRequest extends BaseRequest {

	private static final String REQUEST_URL = "/consumerAPI/account/getAccountData";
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
		super.processRequest(dataService, RequestType.POST);
		
		
		// Reset first, so a true left by an earlier call does not survive any status other than
		// NOT_AUTHORIZED.
		UserStateDataStore.getInstance().setUnAuthorized(false);
		
		if(response.getStatus() == ServerResponseCode.SUCCESS){
			
			// Unchecked cast: the data is taken to be a list of account, and only its first entry
			// is used.
			account acc = ((List<account>) response.getData()).get(0);
			
			// A null first entry leaves the stored account data and the Flurry properties as they
			// were.
			if(acc != null){
				UserStateDataStore.getInstance().setAccountData(acc);
				FlurryHelper.userProperties(NWApplication.getAppContext(), acc);
			}
		}else if(response.getStatus() == ServerResponseCode.NOT_AUTHORIZED){
			UserStateDataStore.getInstance().setUnAuthorized(true);
		}
		
		GetAccountDataResponse r = new GetAccountDataResponse();
		r.setResponse(response);
		r.postResponse();
	}

	@Override
	protected String[] getRequestParameterList() {
		return requestParameters;
	}
}
