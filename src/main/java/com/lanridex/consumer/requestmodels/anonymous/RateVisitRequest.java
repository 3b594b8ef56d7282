/*
 * Posts the rating parameters to the rate-visit endpoint, then posts a RateVisitResponse holding a
 * fresh Response built from the server's message and status. A ClassCastException while copying
 * those is logged and replaced by a fixed error message with INTERNAL_ERROR status. POST is always
 * used whatever type is passed.
 */
package com.lanridex.consumer.requestmodels.anonymous;

import com.lanridex.consumer.helpers.LogHelper;
import com.lanridex.consumer.models.Response;
import com.lanridex.consumer.requestmodels.BaseRequest;
import com.lanridex.consumer.services.DataService;
import com.lanridex.consumer.util.RequestType;
import com.lanridex.consumer.util.ServerResponseCode;

public class RateVisitRequest extends BaseRequest
{
    private String restaurant_id;
    private String rating;

    public String getRestaurant_id()
    {
        return restaurant_id;
    }

    public void setRestaurant_id(String restaurant_id)
    {
        this.restaurant_id = restaurant_id;
    }

    private String comments;

    private static final String REQUEST_URL = "/consumerAPI/account/rateVisit";

    /**
     * Parameter names returned by getRequestParameterList, in this order.
     */
    protected static final String[] requestParameters = {
            "email", "rating", "comments"
    };

    @Override
    protected String[] getRequestParameterList()
    {
        return requestParameters;
    }

    @Override
    protected String getRequestURL()
    {
        return REQUEST_URL;
    }

    public String getRating()
    {
        return rating;
    }

    public void setRating(String rating)
    {
        this.rating = rating;
    }

    public String getComments()
    {
        return comments;
    }

    public void setComments(String comments)
    {
        this.comments = comments;
    }

    @Override
    public void processRequest(DataService service, RequestType type)
    {
        super.processRequest(service, RequestType.POST);

        // The local name shadows the inherited response field, so the server result is read as
        // this.response.
        RateVisitResponse response = new RateVisitResponse();

        // Only message and status pass on; the server data is dropped.
        Response p = new Response();

        try
        {
            p.setMessage(this.response.getMessage());
            p.setStatus(this.response.getStatus());
        }
        catch (ClassCastException exception)
        {
            LogHelper.logError(this, "SendFeedbackEmailRequest error.");
            p.setMessage("SendFeedbackEmailRequest error.");
            p.setStatus(ServerResponseCode.INTERNAL_ERROR);
        }

        response.setResponse(p);

        response.postResponse();
    }

}
