/*
 * Logs in by POSTing client type, version, password, phone and username to the restricted login
 * path, then records the outcome in UserStateDataStore before posting a LoginResponse.
 * REQUEST_DENIED triggers loginRequestDenied. SUCCESS marks the phone as logged in with true and
 * stores the returned token when it is non-empty. ACCOUNT_NOT_VALIDATED marks the phone as logged
 * in with false. A null status skips all updates, but the response is still posted.
 */
package com.lanridex.consumer.requestmodels.account;

import com.lanridex.consumer.R;
import com.lanridex.consumer.application.NWApplication;
import com.lanridex.consumer.datastore.UserStateDataStore;
import com.lanridex.consumer.models.account;
import com.lanridex.consumer.requestmodels.BaseRequest;
import com.lanridex.consumer.services.DataService;
import com.lanridex.consumer.util.RequestType;
import com.lanridex.consumer.util.ServerResponseCode;

import java.util.List;

public class LoginRequest extends BaseRequest {

	private static final String REQUEST_URL = "/consumerAPI/restricted/login";
	protected static final String[] requestParameters = { "client_type", "client_version", "password", "phone", "username" };

	/**
	 * Sent as the fixed text "Android" unless setClient_type replaces it.
	 */
	private String client_type = "Android";
	/**
	 * Read from app resources at construction, so NWApplication's context must already exist when
	 * a LoginRequest is created.
	 */
	private String client_version = NWApplication.getAppContext().getString(R.string.app_version_name);
	private String password;
	private String phone;
	private String username;

	public String getClient_type() {
		return client_type;
	}

	public String getClient_version() {
		return client_version;
	}

	public String getPassword() {
		return password;
	}

	public String getPhone() {
		return phone;
	}

	@Override
	protected String getRequestURL() {
		return REQUEST_URL;
	}
	
	public String getUsername() {
		return username;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void processRequest(DataService dataService, RequestType requestType) {
		super.processRequest(dataService, RequestType.POST);
		LoginResponse r = new LoginResponse();
		r.setResponse(response);
		
		if (response.getStatus() != null) { 

			if (response.getStatus() == ServerResponseCode.REQUEST_DENIED) {
				UserStateDataStore.getInstance().loginRequestDenied();
			}
			if (response.getStatus() == ServerResponseCode.SUCCESS) {
				// Passes the phone field, not username, to the store.
				UserStateDataStore.getInstance().userLoggedIn(phone, true);

				List<account> accData = (List<account>) response.getData();
				if (accData.get(0) != null) {
					// A null or empty token, such as "", skips the call, so the store is not given
					// a token.
					if (accData.get(0).token != null && accData.get(0).token.length() > 0) {
						UserStateDataStore.getInstance().userCreatedAccountToken(phone, accData.get(0).token);
					}
				}
			}
			if (response.getStatus() == ServerResponseCode.ACCOUNT_NOT_VALIDATED) {
				UserStateDataStore.getInstance().userLoggedIn(phone, false);
			}
		}
		
		r.postResponse();
	}

	public void setClient_type(String client_type) {
		this.client_type = client_type;
	}

	public void setClient_version(String client_version) {
		this.client_version = client_version;
	}
	
	public void setPassword(String password) {
		this.password = password;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
	
	public void setUsername(String username) {
		this.username = username;
	}
	
	@Override
	protected String[] getRequestParameterList() {
		return requestParameters;
	}
}
