/*
 * Posts the token to the restricted voted-restaurants path and casts the returned data to a list
 * of suggested_restaurant. It records that list as votes in the shared
 * SuggestedRestaurantDataStore singleton. It then posts a GetVotedSuggestedRestaurantsResponse
 * holding a new Response with the server's message and status. If the data is not a List, it
 * instead carries a fixed error message and INTERNAL_ERROR.
 */
package com.lanridex.consumer.requestmodels.restricted;

import com.lanridex.consumer.datastore.SuggestedRestaurantDataStore;
import com.lanridex.consumer.helpers.LogHelper;
import com.lanridex.consumer.models.Response;
import com.lanridex.consumer.models.suggested_restaurant;
import com.lanridex.consumer.requestmodels.BaseRequest;
import com.lanridex.consumer.services.DataService;
import com.lanridex.consumer.util.RequestType;
import com.lanridex.consumer.util.ServerResponseCode;

import java.util.List;

public class GetVotedSuggestedRestaurantsRequest extends BaseRequest {
    private String token;

    /**
     * @return the token
     */
    public String getToken() {
        return token;
    }

    /**
     * @param token the token to set
     */
    public void setToken(String token) {
        this.token = token;
    }


    private static final String REQUEST_URL = "/consumerAPI/restricted/getVotedSuggestedRestaurants";

    @Override
    protected String getRequestURL() {
        return REQUEST_URL;
    }

    @Override
    public void processRequest(DataService dataService, RequestType type) {
        super.processRequest(dataService, RequestType.POST);
        GetVotedSuggestedRestaurantsResponse response = new GetVotedSuggestedRestaurantsResponse();
        // This is a new Response rather than this.response, so only message and status are
        // forwarded; the list itself goes only to the data store.
        Response p = new Response();
        try {
            @SuppressWarnings("unchecked")
            List<suggested_restaurant> data = (List<suggested_restaurant>) this.response.getData();
            SuggestedRestaurantDataStore.getInstance().addVotes(data);
            p.setMessage(this.response.getMessage());
            p.setStatus(this.response.getStatus());
        } catch (ClassCastException e) {
            LogHelper.logError(this, "suggested restaurant data returned was of incorrect type.");
            p.setMessage("suggested restaurant data returned was of incorrect type.");
            p.setStatus(ServerResponseCode.INTERNAL_ERROR);
        }
        // Posted on both paths, so listeners always get exactly one event per call unless
        // something other than ClassCastException is thrown above.
        response.setResponse(p);
        response.postResponse();
    }

    protected static final String[] requestParameters = {
            "token"
    };

    @Override
    protected String[] getRequestParameterList() {
        return requestParameters;
    }
}
