/*
 * Posts biz_id, phone, name, party_size and notes to the public join-queue endpoint and posts a
 * JoinQueueResponse wrapping the server response unchanged. POST is used whatever type is passed.
 */
package com.lanridex.consumer.requestmodels.anonymous;

import com.lanridex.consumer.requestmodels.BaseRequest;
import com.lanridex.consumer.services.DataService;
import com.lanridex.consumer.util.RequestType;

public class JoinQueueRequest extends BaseRequest
{
    private static final String REQUEST_URL = "/consumerAPI/public/joinQueue";

    protected static final String[] requestParameters =
    {
        "biz_id", "phone", "name", "party_size", "notes"
    };

    @Override
    protected String getRequestURL()
    {
        return REQUEST_URL;
    }

    @Override
    public void processRequest(DataService service, RequestType type)
    {
        super.processRequest(service, RequestType.POST);

        JoinQueueResponse response = new JoinQueueResponse();

        response.setResponse(this.response);

        response.postResponse();
    }

    @Override
    protected String[] getRequestParameterList()
    {
        return requestParameters;
    }

    /**
     * Sent under the names in requestParameters; protected and with no accessors here, so only
     * subclasses or same-package code set them.
     */
    protected String biz_id;
    protected String phone;
    protected String name;
    protected String party_size;
    protected String notes;
}
