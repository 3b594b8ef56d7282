/*
 * Orders restaurant models by a RestaurantSortingABTesting mode that is fixed at construction.
 * ORIGINAL, and any unlisted mode, sorts by ascending distance. NEW sorts on open_now first and
 * falls back to distance on ties.
 */
package com.lanridex.consumer.util;

import com.lanridex.consumer.models.restaurant;

import java.util.Comparator;

public class RestaurantComparator implements Comparator<restaurant> {

    final RestaurantSortingABTesting sortingOrder;

    public RestaurantComparator(RestaurantSortingABTesting sortingOrder) {
        this.sortingOrder= sortingOrder;
    }
    /**
     * The no-argument form selects ORIGINAL, which is plain ascending distance.
     */
    public RestaurantComparator() {
        sortingOrder= RestaurantSortingABTesting.ORIGINAL;
    }

    @Override
    public int compare(restaurant rest1, restaurant rest2) {
        int cmp;
        switch (sortingOrder) {
            case ORIGINAL:
                // Sort by distance, ascending
                cmp= rest1.distance.compareTo(rest2.distance);
                break;
            case NEW:
                // Sort by status = open and status = closed, then distance
                cmp= rest2.open_now.compareTo(rest1.open_now);
                // open_now was compared with its arguments swapped, so the greater value sorts
                // first; only equal open_now values reach this distance tie-break.
                if (cmp==0) {
                    cmp= rest1.distance.compareTo(rest2.distance);
                }
                break;
            default:
                cmp= rest1.distance.compareTo(rest2.distance);
                break;
        }
        return cmp;
    }
}
