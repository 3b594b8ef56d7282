/*
 * Sends the bid to the payments path through the base class's payments routine, always as a POST.
 * It then copies the inherited result into a PaymentsCreateResponse and posts it. The RequestType
 * passed to processRequest is ignored.
 */
package com.lanridex.consumer.requestmodels.payments;

import com.lanridex.consumer.requestmodels.BaseRequest;
import com.lanridex.consumer.services.DataService;
import com.lanridex.consumer.util.RequestType;

public class PaymentsCreateRequest extends BaseRequest {

    private String bid;

    /**
     * @return the bid
     */
    public String getBid() {
        return bid;
    }

    /**
     * @param bid the bid to set
     */
    public void setBid(String bid) {
        this.bid = bid;
    }


    private static final String REQUEST_URL = "/payments";

    @Override
    protected String getRequestURL() {
        return REQUEST_URL;
    }

    @Override
    public void processRequest(DataService dataService, RequestType type) {
        // POST is fixed here, whatever type the caller passes.
        super.processRequestPayments(dataService, RequestType.POST);
        PaymentsCreateResponse response = new PaymentsCreateResponse();
        response.setResponse(result);
        response.postResponse();
    }

    /**
     * Lists bid as the only parameter name, which reaches the base class through
     * getRequestParameterList.
     */
    protected static final String[] requestParameters = {
            "bid"
    };

    @Override
    protected String[] getRequestParameterList() {
        return requestParameters;
    }
}
