/*
 * Passes the caller-supplied jsonResponse string to the survey submit path as a POST through the
 * base payments routine. It then posts the inherited result as a PaymentsSurveySubmitResponse. The
 * parameter list is empty, so only that string is handed over.
 */
package com.lanridex.consumer.requestmodels.payments;

import com.lanridex.consumer.requestmodels.BaseRequest;
import com.lanridex.consumer.services.DataService;
import com.lanridex.consumer.util.RequestType;

public class PaymentsSurveySubmitRequest extends BaseRequest {

	/**
	 * A public field that must be assigned before processRequest, since it is passed straight to
	 * the base call.
	 */
	public String jsonResponse;
	
    private static final String REQUEST_URL = "/survey/submit";

    @Override
    protected String getRequestURL() {
        return REQUEST_URL;
    }

    @Override
    public void processRequest(DataService dataService, RequestType type) {
        super.processRequestPayments(dataService, RequestType.POST,jsonResponse);
        PaymentsSurveySubmitResponse response = new PaymentsSurveySubmitResponse();
        response.setResponse(result);
        response.postResponse();
    }

    protected static final String[] requestParameters = {
    };

    @Override
    protected String[] getRequestParameterList() {
        return requestParameters;
    }
}
