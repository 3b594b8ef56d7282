/*
 * Leaves a business's queue by POSTing biz_id and token. On a SUCCESS status it clears the line
 * status in UserStateDataStore before posting a LeaveQueueResponse, so receivers see the cleared
 * state.
 */
package com.lanridex.consumer.requestmodels.account;

import com.lanridex.consumer.datastore.UserStateDataStore;
import com.lanridex.consumer.requestmodels.BaseRequest;
import com.lanridex.consumer.services.DataService;
import com.lanridex.consumer.util.RequestType;
import com.lanridex.consumer.util.ServerResponseCode;

public class LeaveQueueRequest extends BaseRequest{
	private static final String REQUEST_URL = "/consumerAPI/account/leaveQueue";
	protected static final String[] requestParameters = {"biz_id", "token"};
	
	private String biz_id;
	private String token;
	
	public String getBiz_id() {
		return biz_id;
	}

	public void setBiz_id(String biz_id) {
		this.biz_id = biz_id;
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
		
		// Any other status leaves the stored line status unchanged.
		if(response.getStatus() == ServerResponseCode.SUCCESS){
			UserStateDataStore.getInstance().setLineStatus(false);
		}
		
		LeaveQueueResponse r = new LeaveQueueResponse();
		r.setResponse(response);
		r.postResponse();
	}

	@Override
	protected String[] getRequestParameterList() {
		return requestParameters;
	}

}
