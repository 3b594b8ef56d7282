/*
 * Posts a vote on a suggested restaurant to the restricted suggest path, identified by Google
 * Places id and reference plus restaurant_id. The returned data, cast to a list of
 * suggested_restaurant, goes in turn to the shared SuggestedRestaurantDataStore as restaurants,
 * votes and search-result updates. A SuggestRestaurantResponse carrying only the server message
 * and status is then posted. A data value of another type yields a fixed error message with
 * INTERNAL_ERROR instead, and the store is left unchanged.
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

public class SuggestRestaurantRequest extends BaseRequest {

    /**
     * This is the only vote_state value defined here. Any string given to setVote_state is sent as
     * is; this class neither checks nor limits it.
     */
    public static final String VOTE_STATE_YES = "1";

    /**
     * The four names handed to the base class match the four fields declared below.
     */
    protected static final String[] requestParameters = {
            "google_places_id",
            "vote_state",
            "google_places_reference",
            "restaurant_id"
    };

    @Override
    protected String[] getRequestParameterList() {
        return requestParameters;
    }

    /**
     * @return the google_places_id
     */
    public String getGoogle_places_id() {
        return google_places_id;
    }

    /**
     * @param google_places_id the google_places_id to set
     */
    public void setGoogle_places_id(String google_places_id) {
        this.google_places_id = google_places_id;
    }

    /**
     * @return the vote_state
     */
    public String getVote_state() {
        return vote_state;
    }

    /**
     * @param vote_state the vote_state to set
     */
    public void setVote_state(String vote_state) {
        this.vote_state = vote_state;
    }
    
    
    
    public String getGoogle_places_reference() {
		return google_places_reference;
	}

	public void setGoogle_places_reference(String google_places_reference) {
		this.google_places_reference = google_places_reference;
	}


	private String google_places_id;
    private String vote_state;
    private String google_places_reference;
    private String restaurant_id;

    

    
    /**
     * @return the restaurant id
     */
    public String getRestaurant_id() {
		return restaurant_id;
	}

    /**
     * @param restaurant_id the restaurant id to set
     */
	public void setRestaurant_id(String restaurant_id) {
		this.restaurant_id = restaurant_id;
	}


    private static final String REQUEST_URL = "/consumerAPI/restricted/suggestRestaurant";

    @Override
    protected String getRequestURL() {
        return REQUEST_URL;
    }

    @Override
    public void processRequest(DataService dataService, RequestType type) {
        super.processRequest(dataService, RequestType.POST);
        SuggestRestaurantResponse response = new SuggestRestaurantResponse();
        // A new Response is built so that only message and status reach the posted event; the list
        // goes only to the store.
        Response p = new Response();
        try {
            @SuppressWarnings("unchecked")
            List<suggested_restaurant> data = (List<suggested_restaurant>) this.response.getData();
            // All three store calls receive the same list, in this order. If one of them throws
            // ClassCastException, the earlier calls are not undone. Any other exception skips the
            // later calls, and no response is posted.
            SuggestedRestaurantDataStore.getInstance().addRestaurants(data);
            SuggestedRestaurantDataStore.getInstance().addVotes(data);
            SuggestedRestaurantDataStore.getInstance().updateSearchResults(data);
            p.setMessage(this.response.getMessage());
            p.setStatus(this.response.getStatus());
        } catch (ClassCastException e) {
            LogHelper.logError(this, "suggested restaurant data returned was of incorrect type.");
            p.setMessage("suggested restaurant data returned was of incorrect type.");
            p.setStatus(ServerResponseCode.INTERNAL_ERROR);
        }
        // Posted on both the success and the ClassCastException paths.
        response.setResponse(p);
        response.postResponse();
    }
}
