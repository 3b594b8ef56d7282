/*
 * Maps each ConciergeStatusCode constant to a fixed int, with pending as 10 and the rest negative,
 * and fromValue turns an int back into its constant by scanning values().
 */
package com.lanridex.consumer.util;

public enum ConciergeStatusCode {
    pending(10),
    REQUEST_DENIED(-100),
    NOT_AUTHORIZED(-101),
    INVALID_ARGUMENT(-102),
    INTERNAL_ERROR(-103),
    STALE_REQUEST(-104),
    INVALID_STATE(-105),
    ACCOUNT_NOT_VALIDATED(-106),
    TOO_FAR_AWAY_TO_GET_IN_LINE(-108),
    NO_NETWORK_CONNECTION(-999),
    SERVER_UNAVAILABLE (-998),
    REQUEST_ALREADY_CREATED(-900);

    private final int id;

    ConciergeStatusCode(int id) { this.id= id; }
    public int getValue() {
        return id;
    }

    /**
     * The comparison unboxes value, so a null argument throws NullPointerException; an int
     * matching no constant, such as 0, returns null.
     */
    public static ConciergeStatusCode fromValue(Integer value) {
        for (ConciergeStatusCode v : values()) {
            if (v.getValue() == value) return v;
        }
        return null;
    }
}
