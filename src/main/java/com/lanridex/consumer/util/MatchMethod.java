/*
 * Pairs each match method with a string value and a sort rank; fromValue ignores case, so "Search"
 * yields SEARCH, and unknown or null text yields null.
 */
package com.lanridex.consumer.util;

public enum MatchMethod {
    /**
     * Ranks differ from declaration order, so an ascending sort gives DEFAULT, SEARCH, RECENT,
     * then SUGGESTION.
     */
    DEFAULT("default", 1),
    SEARCH("search", 2),
    SUGGESTION("suggestion", 4),
    RECENT("recent", 3);

    private final String matchMethod;
    private final Integer sortOrder;

    public Integer getSortOrder() {
        return sortOrder;
    }

    MatchMethod(String listingSource, Integer sortOrder) {
        this.matchMethod = listingSource;
        this.sortOrder = sortOrder;
    }

    public String getValue() { return matchMethod; }

    public static MatchMethod fromValue(String value) {
        for (MatchMethod v : values()) {
            if (v.getValue().equalsIgnoreCase(value)) return v;
        }
        return null;
    }
}
