/*
 * Posts lat and lon to the public search-suggestions endpoint and posts a
 * GetSearchSuggestionsResponse wrapping the server response unchanged. POST is always used
 * regardless of the type passed, and the searchResults flag on the response is left at its default
 * of false.
 */
package com.lanridex.consumer.requestmodels.anonymous;

import com.lanridex.consumer.requestmodels.BaseRequest;
import com.lanridex.consumer.services.DataService;
import com.lanridex.consumer.util.RequestType;

public class GetSearchSuggestionsRequest extends BaseRequest
{
    protected String lat;
    protected String lon;

    private static final String REQUEST_URL = "/consumerAPI/public/getSearchSuggestions";

    /**
     * Parameter names returned by getRequestParameterList, matching the lat and lon fields.
     */
    protected static final String[] requestParameters = {
            "lat", "lon"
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

        // The local name shadows the inherited response field.
        GetSearchSuggestionsResponse response = new GetSearchSuggestionsResponse();

        response.setResponse(this.response);

        response.postResponse();
    }

    @Override
    protected String[] getRequestParameterList()
    {
        return requestParameters;
    }

    public String getLat()
    {
        return lat;
    }

    public void setLat(String lat)
    {
        this.lat = lat;
    }

    public String getLon()
    {
        return lon;
    }

    public void setLon(String lon)
    {
        this.lon = lon;
    }

}
