/*
 * Maps server response constants to int codes. SUCCESS is 0 and every other constant is negative.
 * fromValue scans values() to turn a code back into its constant.
 */
package com.lanridex.consumer.util;

public enum ServerResponseCode {
    SUCCESS(0),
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
    REQUEST_ALREADY_CREATED(-900),
    RESTAURANT_CLOSED(-109),
    CANNOT_GET_IN_LINE_NO_WAIT(-110),
    RESTAURANT_EVENT_MODE_RESTRICTS_REMOTE_ENTRY(-111),
    TOO_FAR_AWAY_FROM_RESTAURANT(-112),
    HOST_APP_ONLY(-113);

    private final int id;

    ServerResponseCode(int id) { this.id= id; }
    public int getValue() {
        return id;
    }

    /**
     * value is unboxed for ==, so a null argument throws; a code with no constant, such as 1,
     * returns null.
     */
    public static ServerResponseCode fromValue(Integer value) {
        for (ServerResponseCode v : values()) {
            if (v.getValue() == value) return v;
        }
        return null;
    }
}
