/*
 * Orders restaurant models by match method rank, then by listing source rank, using the sort
 * orders defined in MatchMethod and ListingSource.
 */
package com.lanridex.consumer.util;

import com.lanridex.consumer.models.restaurant;

import java.util.Comparator;

public class RestaurantComparatorMatchMethod implements Comparator<restaurant> {

    @Override
    public int compare(restaurant rest1, restaurant rest2) {

        int cmp= 0;

        // Match method counts only when both values are non-empty; otherwise cmp stays 0. Example:
        // SEARCH (2) against RECENT (3) gives a negative result, so the search match sorts first.
        if (rest1.match_method != null && rest1.match_method.length() > 0 &&
            rest2.match_method != null && rest2.match_method.length() > 0) {
            cmp = MatchMethod.fromValue(rest1.match_method).getSortOrder().compareTo(MatchMethod.fromValue(rest2.match_method).getSortOrder());
        }

        // This is the tie-break: GUEST (1) sorts before HOST (2), while DIRECTORY, EXTERNAL and
        // CONCIERGE tie at 3.
        if (cmp == 0) {
            cmp = ListingSource.fromValue(rest1.listing_source).getSortOrder().compareTo(ListingSource.fromValue(rest2.listing_source).getSortOrder());
        }

        return cmp;

    }
}
