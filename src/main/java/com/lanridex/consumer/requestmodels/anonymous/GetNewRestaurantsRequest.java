/*
 * Posts date and limit to the public new-restaurants endpoint and reports whether any came back.
 * processRequest builds a GetNewRestaurantsResponse, copies isRunning onto it, sets newRestaurants
 * true only for a non-null, non-empty list, wraps the server response and posts it. A
 * ClassCastException from the data cast is logged and the response is marked INTERNAL_ERROR before
 * posting.
 */
package com.lanridex.consumer.requestmodels.anonymous;

import com.lanridex.consumer.helpers.LogHelper;
import com.lanridex.consumer.models.restaurant;
import com.lanridex.consumer.requestmodels.BaseRequest;
import com.lanridex.consumer.services.DataService;
import com.lanridex.consumer.util.RequestType;
import com.lanridex.consumer.util.ServerResponseCode;

import java.util.List;

public class GetNewRestaurantsRequest extends BaseRequest
{
    protected String date;
    protected String limit;

    private static final String REQUEST_URL = "/consumerAPI/public/getNewRestaurants";

    /**
     * Names returned by getRequestParameterList; date and limit are held as strings.
     */
    protected static final String[] requestParameters = {
            "date", "limit"
    };

    public String getLimit()
    {
        return limit;
    }

    public void setLimit(String limit)
    {
        this.limit = limit;
    }

    @Override
    protected String getRequestURL()
    {
        return REQUEST_URL;
    }

    /**
     * Not sent to the server; copied onto the posted response.
     */
    public boolean isRunning;

    @Override
    public void processRequest(DataService service, RequestType type)
    {
        super.processRequest(service, RequestType.POST);

        // The local name shadows the inherited response field; this.response is the server result.
        GetNewRestaurantsResponse response = new GetNewRestaurantsResponse();

        response.isRunning = isRunning;

        try
        {
            List<restaurant> data = (List<restaurant>)this.response.getData();

            // Example: a list of three restaurants sets true; null or an empty list sets false.
            if (data != null && data.size() > 0)
            {
                response.setNewRestaurants(true);
            }
            else
            {
                response.setNewRestaurants(false);
            }

            response.setResponse(this.response);
        }
        catch (ClassCastException exception)
        {
            LogHelper.logError(this, "New Restaurants request data returned was of incorrect type.");
            response.getResponse().setMessage("New restaurant data returned was of incorrect type.");
            response.getResponse().setStatus(ServerResponseCode.INTERNAL_ERROR);
        }

        response.postResponse();
    }

    @Override
    protected String[] getRequestParameterList()
    {
        return requestParameters;
    }

    public String getDate()
    {
        return date;
    }

    public void setDate(String date)
    {
        this.date = date;
    }

}
