/*
 * Posts a single message parameter to the visit-message endpoint, then posts a
 * SendVisitMessageResponse holding a fresh Response built from the server's message and status. If
 * copying those throws ClassCastException, the error is logged and the posted Response carries a
 * fixed error message with INTERNAL_ERROR status instead.
 */
package com.lanridex.consumer.requestmodels.account;

import com.lanridex.consumer.helpers.LogHelper;
import com.lanridex.consumer.models.Response;
import com.lanridex.consumer.requestmodels.BaseRequest;
import com.lanridex.consumer.services.DataService;
import com.lanridex.consumer.util.RequestType;
import com.lanridex.consumer.util.ServerResponseCode;

public class SendVisitMessageRequest extends BaseRequest {

    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    private static final String REQUEST_URL = "/consumerAPI/account/sendVisitMessage";

    protected static final String[] requestParameters = {
            "message"
    };

    @Override
    protected String[] getRequestParameterList() {
        return requestParameters;
    }

    @Override
    protected String getRequestURL() {
        return REQUEST_URL;
    }

    @Override
    public void processRequest(DataService service, RequestType type) {
        super.processRequest(service, RequestType.POST);

        // The local name shadows the inherited response field, so the server result is reached
        // through this.response.
        SendVisitMessageResponse response = new SendVisitMessageResponse();
        // Only message and status are copied; the server data is not passed on.
        Response p = new Response();

        try {
            p.setMessage(this.response.getMessage());
            p.setStatus(this.response.getStatus());
        } catch (ClassCastException exception) {
            LogHelper.logError(this, "SendVisitMessageRequest error.");
            p.setMessage("SendVisitMessageRequest error.");
            p.setStatus(ServerResponseCode.INTERNAL_ERROR);
        }

        response.setResponse(p);
        response.postResponse();
    }

}
