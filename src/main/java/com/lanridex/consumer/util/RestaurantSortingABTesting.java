/*
 * Names the two sort modes, ORIGINAL and NEW, that RestaurantComparator switches on.
 */
package com.lanridex.consumer.util;

public enum RestaurantSortingABTesting {
    ORIGINAL,
    NEW
}
