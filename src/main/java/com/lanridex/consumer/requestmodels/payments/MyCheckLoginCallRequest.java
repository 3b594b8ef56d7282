/*
 * Sends a login call through the base class's processRequestMyCheck routine, passing the stored
 * myCheckURL. It then wraps the inherited result in a MyCheckLoginCallResponse and posts it.
 * myCheckURL is read only in processRequest, so it must be set before that call. No request
 * parameters are declared.
 */
package com.lanridex.consumer.requestmodels.payments;

import com.lanridex.consumer.requestmodels.BaseRequest;
import com.lanridex.consumer.services.DataService;
import com.lanridex.consumer.util.RequestType;

public class MyCheckLoginCallRequest extends BaseRequest {

    private String myCheckURL;

    /**
     * @return the myCheckURL
     */
    public String getMyCheckURL() {
        return myCheckURL;
    }

    /**
     * @param myCheckURL the myCheckURL to set
     */
    public void setMyCheckURL(String myCheckURL) {
        this.myCheckURL = myCheckURL;
    }


    private static final String REQUEST_URL = "/NowaitLogin";

    @Override
    protected String getRequestURL() {
        return REQUEST_URL;
    }

    @Override
    public void processRequest(DataService dataService, RequestType type) {
        // The base call comes first; the response below is built afterwards from the inherited
        // result field.
        super.processRequestMyCheck(dataService, type, myCheckURL);
        MyCheckLoginCallResponse response = new MyCheckLoginCallResponse();
        response.setResponse(result);
        response.postResponse();
    }

    /**
     * Empty, so no fields of this object are listed as request parameters.
     */
    protected static final String[] requestParameters = {
    };

    @Override
    protected String[] getRequestParameterList() {
        return requestParameters;
    }
}
