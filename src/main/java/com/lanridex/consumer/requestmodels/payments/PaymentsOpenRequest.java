/*
 * Calls the open-payments path as a GETJSON request with no parameters. It then posts the
 * inherited result wrapped in a PaymentsOpenResponse. The caller's RequestType argument is
 * ignored.
 */
package com.lanridex.consumer.requestmodels.payments;

import com.lanridex.consumer.requestmodels.BaseRequest;
import com.lanridex.consumer.services.DataService;
import com.lanridex.consumer.util.RequestType;

public class PaymentsOpenRequest extends BaseRequest {

    private static final String REQUEST_URL = "/payments/open";

    @Override
    protected String getRequestURL() {
        return REQUEST_URL;
    }

    @Override
    public void processRequest(DataService dataService, RequestType type) {
        // GETJSON is fixed here, so the type argument has no effect.
        super.processRequestPayments(dataService, RequestType.GETJSON);
        PaymentsOpenResponse response = new PaymentsOpenResponse();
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
