/*
 * Posts email, rating and comments to the restricted feedback-email path. It then posts a
 * SendFeedbackEmailResponse holding a new Response that copies the server's message and status.
 * restaurant_id has accessors but is not listed in requestParameters. The RequestType argument is
 * ignored.
 */
package com.lanridex.consumer.requestmodels.restricted;

import com.lanridex.consumer.helpers.LogHelper;
import com.lanridex.consumer.models.Response;
import com.lanridex.consumer.requestmodels.BaseRequest;
import com.lanridex.consumer.services.DataService;
import com.lanridex.consumer.util.RequestType;
import com.lanridex.consumer.util.ServerResponseCode;

public class SendFeedbackEmailRequest extends BaseRequest {

    /**
     * These three names are what getRequestParameterList hands to the base class. rating is kept
     * as a String, so a numeric rating is set in text form, for example "4".
     */
    protected static final String[] requestParameters = {
        "email",
        "rating",
        "comments"
    };

    @Override
    protected String[] getRequestParameterList() {
        return requestParameters;
    }

    /**
     * @return the email
     */
    public String getEmail() {
        return email;
    }

    /**
     * @param email the email to set
     */
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * @return the rating
     */
    public String getRating() {
        return rating;
    }

    /**
     * @param rating the rating to set
     */
    public void setRating(String rating) {
        this.rating = rating;
    }

    /**
     * @return the comments
     */
    public String getComments() {
        return comments;
    }

    /**
     * @param comments the comments to set
     */
    public void setComments(String comments) {
        this.comments = comments;
    }

    
	/**
	 * Setting this field does not add restaurant_id to requestParameters.
	 */
	public String getRestaurant_id() {
		return restaurant_id;
	}

	/**
	 * @param restaurant_id the restaurant_id to set
	 */
	public void setRestaurant_id(String restaurant_id) {
		this.restaurant_id = restaurant_id;
	}




	private String comments;
    private String email;
    private String rating;
    private String restaurant_id;
    

    private static final String REQUEST_URL = "/consumerAPI/restricted/sendFeedbackEmail";

    @Override
    protected String getRequestURL() {
        return REQUEST_URL;
    }

    @Override
    public void processRequest(DataService dataService, RequestType type) {
        // The base call comes first; this.response below is read only after it returns.
        super.processRequest(dataService, RequestType.POST);
        SendFeedbackEmailResponse response = new SendFeedbackEmailResponse();
        // A fresh Response copies only message and status. The event's restaurants list is never
        // set here, so it stays null.
        Response p = new Response();
        try {
            p.setMessage(this.response.getMessage());
            p.setStatus(this.response.getStatus());
        } catch (ClassCastException e) {
            LogHelper.logError(this, "SendFeedbackEmailRequest error.");
            p.setMessage("SendFeedbackEmailRequest error.");
            p.setStatus(ServerResponseCode.INTERNAL_ERROR);
        }
        response.setResponse(p);
        response.postResponse();
    }
}
