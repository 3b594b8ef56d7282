/*
 * Search-suggestions result with a searchResults flag that starts false;
 * GetSearchSuggestionsRequest never sets it.
 */
package com.lanridex.consumer.requestmodels.anonymous;

import com.lanridex.consumer.requestmodels.BaseResponse;

public class GetSearchSuggestionsResponse extends BaseResponse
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
