/*
 * Builds a concierge request from eight string fields: the restaurant's id, name and phone, the
 * party size, the time, a special request, and the consumer's name and phone. It POSTs them and
 * posts the inherited response unchanged in a ConciergeResponse. Every field is a String, so party
 * size and time reach the server exactly as the caller formatted them, and nothing here parses or
 * validates them. No token is sent.
 */
package com.lanridex.consumer.requestmodels.account;

import com.lanridex.consumer.requestmodels.BaseRequest;
import com.lanridex.consumer.services.DataService;
import com.lanridex.consumer.util.RequestType;

public class ConciergeRequest extends BaseRequest{
	private static final String REQUEST_URL = "/consumerAPI/account/requestConcierge";
	/**
	 * The array order differs from the field declaration order, and each of the eight names
	 * matches one field.
	 */
	protected static final String[] requestParameters = { "restaurant_id", "party_size_requested", "time_requested", "special_request", "restaurant_phone", "restaurant_name", "consumer_name", "consumer_phone" };

	private String restaurant_id;
	/**
	 * Kept as text, for example "4", not as an int.
	 */
	private String party_size_requested;
	/**
	 * Stored and sent as given, and no time format is enforced here.
	 */
	private String time_requested;
	private String special_request;
	private String consumer_name;
	private String consumer_phone;
	private String restaurant_phone;
	private String restaurant_name;

	public String getConsumer_phone() {
		return consumer_phone;
	}

	public void setConsumer_phone(String consumer_phone) {
		this.consumer_phone = consumer_phone;
	}

	public String getRestaurant_phone() {
		return restaurant_phone;
	}

	public String getConsumer_name() {
		return consumer_name;
	}

	public void setConsumer_name(String consumer_name) {
		this.consumer_name = consumer_name;
	}

	public void setRestaurant_phone(String restaurant_phone) {
		this.restaurant_phone = restaurant_phone;
	}

	public String getRestaurant_name() {
		return restaurant_name;
	}

	public void setRestaurant_name(String restaurant_name) {
		this.restaurant_name = restaurant_name;
	}

	public String getRestaurant_id() {
		return restaurant_id;
	}

	public String getSpecial_request() {
		return special_request;
	}

	public String getTime_requested() {
		return time_requested;
	}
	
	@Override
	protected String getRequestURL() {
		return REQUEST_URL;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void processRequest(DataService dataService, RequestType requestType) {
		// POST is used whatever requestType the caller passed, and the reply status is not checked
		// before posting.
		super.processRequest(dataService, RequestType.POST);
		ConciergeResponse r = new ConciergeResponse();
		r.setResponse(response);
		r.postResponse();
	}
	
	@Override
	protected String[] getRequestParameterList() {
		return requestParameters;
	}
	
	public void setRestaurant_id(String restaurant_id) {
		this.restaurant_id = restaurant_id;
	}
	
	public String getParty_size_requested() {
		return party_size_requested;
	}

	public void setParty_size_requested(String party_size_requested) {
		this.party_size_requested = party_size_requested;
	}
	
	public void setTime_requested(String time_requested) {
		this.time_requested = time_requested;
	}

	public void setSpecial_request(String special_request) {
		this.special_request = special_request;
	}
}
