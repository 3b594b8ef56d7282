package com.lanridex.consumer.requestmodels.anonymous;

import com.lanridex.consumer.datastore.RestaurantDataStore;
import com.lanridex.consumer.models.restaurant;
import com.lanridex.consumer.requestmodels.BaseRequest;
import com.lanridex.consumer.services.DataService;
import com.lanridex.consumer.util.RequestType;
import com.lanridex.consumer.util.ServerResponseCode;

import java.util.List;

/**
 * Posts position, optional query, limit and page to list restaurants by distance, stores a plain
 * listing in RestaurantDataStore, and forwards the full reply.
 */
public class GetRestaurantsRequest extends BaseRequest
{
    protected String lat;
    protected String lon;
    protected String query;
    protected String limit;
    protected String page;

    private static final String REQUEST_URL = "/consumerAPI/public/getRestaurants";

    protected static final String[] requestParameters = {
            "lat", "lon", "query", "limit", "page"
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

        GetRestaurantsResponse response = new GetRestaurantsResponse();

        // Only a plain listing (no query) is stored; search results reach the screen through the
        // forwarded reply alone. A listing without a limit also fills the set that suggestions are
        // drawn from.
        if (this.response.getStatus() == ServerResponseCode.SUCCESS && (query == null || query.equals("")))
        {
            List<restaurant> data = (List<restaurant>)this.response.getData();
            RestaurantDataStore.getInstance().addRestaurants(data);
            if (limit == null)
            {
                RestaurantDataStore.getInstance().addRestaurants100(data);
            }
        }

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

    public String getQuery()
    {
        return query;
    }

    public void setQuery(String query)
    {
        this.query = query;
    }

    public String getLimit()
    {
        return limit;
    }

    public void setLimit(String limit)
    {
        this.limit = limit;
    }

    public String getPage()
    {
        return page;
    }

    public void setPage(String page)
    {
        this.page = page;
    }

}
