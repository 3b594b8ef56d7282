/*
 * Suggested-restaurants result; searchResults is true when the request carried a non-empty query
 * and false by default.
 */
package com.lanridex.consumer.requestmodels.anonymous;

import com.lanridex.consumer.requestmodels.BaseResponse;

public class GetSuggestedRestaurantsResponse extends BaseResponse
{
    private Boolean searchResults = false;

    public Boolean getSearchResults()
    {
        return searchResults;
    }

    public void setSearchResults(Boolean searchResults)
    {
        this.searchResults = searchResults;
    }
}
