/*
 * Posts latitude, longitude, query and limit to the public suggested-restaurants endpoint and
 * hands the returned list to the shared SuggestedRestaurantDataStore. A null or empty query passes
 * the list to addRestaurants; any other query passes it to setSearchResults. The posted
 * GetSuggestedRestaurantsResponse carries a fresh Response with only the server message and
 * status, plus a flag saying which store path ran.
 */
package com.lanridex.consumer.requestmodels.anonymous;

import com.lanridex.consumer.datastore.SuggestedRestaurantDataStore;
import com.lanridex.consumer.helpers.LogHelper;
import com.lanridex.consumer.models.Response;
import com.lanridex.consumer.models.suggested_restaurant;
import com.lanridex.consumer.requestmodels.BaseRequest;
import com.lanridex.consumer.services.DataService;
import com.lanridex.consumer.util.RequestType;
import com.lanridex.consumer.util.ServerResponseCode;

import java.util.List;

public class GetSuggestedRestaurantsRequest extends BaseRequest
{
    protected String latitude;
    protected String longitude;
    protected String query;
    protected String limit;

    private static final String REQUEST_URL = "/consumerAPI/public/getSuggestedRestaurants";

    /**
     * Parameter names returned by getRequestParameterList, in this order.
     */
    protected static final String[] requestParameters =
    {
        "latitude", "longitude", "query", "limit"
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

    @Override
    public void processRequest(DataService service, RequestType type)
    {
        super.processRequest(service, RequestType.POST);

        GetSuggestedRestaurantsResponse response = new GetSuggestedRestaurantsResponse();

        // Only message and status are copied into this Response; the list goes to the store
        // instead.
        Response p = new Response();

        try
        {
            List<suggested_restaurant> data = (List<suggested_restaurant>)this.response.getData();

            // Example: a null or "" query sends data to addRestaurants and flags false; a query of
            // "pizza" sends it to setSearchResults and flags true.
            if(query == null || query.equals(""))
            {
                SuggestedRestaurantDataStore.getInstance().addRestaurants(data);
                response.setSearchResults(false);
            }
            else
            {
                SuggestedRestaurantDataStore.getInstance().setSearchResults(data);
                response.setSearchResults(true);
            }

            p.setMessage(this.response.getMessage());
            p.setStatus(this.response.getStatus());
        }
        catch (ClassCastException exception)
        {
            // When the cast fails the store is not called, and the posted Response gets a fixed
            // message with INTERNAL_ERROR status.
            LogHelper.logError(this, "suggested restaurant data returned was of incorrect type.");
            p.setMessage("suggested restaurant data returned was of incorrect type.");
            p.setStatus(ServerResponseCode.INTERNAL_ERROR);
        }

        response.setResponse(p);

        response.postResponse();
    }

    @Override
    protected String[] getRequestParameterList()
    {
        return requestParameters;
    }

    public String getLatitude()
    {
        return latitude;
    }

    public void setLatitude(String latitude)
    {
        this.latitude = latitude;
    }

    public String getLongitude()
    {
        return longitude;
    }

    public void setLongitude(String longitude)
    {
        this.longitude = longitude;
    }

    public String getQuery()
    {
        return query;
    }

    public void setQuery(String query)
    {
        this.query = query;
    }

}
