/*
 * Sends the phone as the only parameter in a POST to the restricted verification-email path. It
 * then wraps the inherited response field in an EmailActivationCodeResponse and posts it. The
 * RequestType argument is ignored, and phone should be set before processRequest runs.
 */
package com.lanridex.consumer.requestmodels.restricted;

import com.lanridex.consumer.requestmodels.BaseRequest;
import com.lanridex.consumer.services.DataService;
import com.lanridex.consumer.util.RequestType;

/**
 * Request to send an account verification email.
 *
 */
public class EmailActivationCodeRequest extends BaseRequest {

    private String phone;

    /**
     * @return the phone
     */
    public String getPhone() {
        return phone;
    }

    /**
     * @param phone the phone to set
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }


    private static final String REQUEST_URL = "/consumerAPI/restricted/sendAccountVerificationEmail";

    @Override
    protected String getRequestURL() {
        return REQUEST_URL;
    }

    @Override
    public void processRequest(DataService dataService, RequestType type) {
        // The base call runs first, and the wrapper below is built afterwards from the inherited
        // response field.
        super.processRequest(dataService, RequestType.POST);
        EmailActivationCodeResponse r = new EmailActivationCodeResponse();
        r.setResponse(response);
        r.postResponse();
    }

    /**
     * phone is the single name handed to the base class as a request parameter.
     */
    protected static final String[] requestParameters = {
            "phone"
    };

    @Override
    protected String[] getRequestParameterList() {
        return requestParameters;
    }
}
