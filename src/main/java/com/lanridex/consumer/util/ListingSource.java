/*
 * Pairs each listing source with a string value and a sort rank; fromValue maps a string back to
 * its constant, and RestaurantComparatorMatchMethod ranks restaurants by getSortOrder.
 */
package com.lanridex.consumer.util;

public enum ListingSource {
    GUEST("guest", 1),
    HOST("host", 2),
    DIRECTORY("directory", 3),
    /**
     * DIRECTORY, EXTERNAL and CONCIERGE share rank 3, so they compare equal when sorting.
     */
    EXTERNAL("external", 3),
    CONCIERGE("concierge", 3);

    private final String listingSource;
    private final Integer sortOrder;

    public Integer getSortOrder() {
        return sortOrder;
    }

    ListingSource(String listingSource, Integer sortOrder) {
        this.listingSource = listingSource;
        this.sortOrder = sortOrder;
    }

    public String getValue() { return listingSource; }

    /**
     * The match is exact and case-sensitive, so "Guest", null or an unknown string returns null.
     */
    public static ListingSource fromValue(String value) {
        for (ListingSource v : values()) {
            if (v.getValue().equals(value)) return v;
        }
        return null;
    }
}
