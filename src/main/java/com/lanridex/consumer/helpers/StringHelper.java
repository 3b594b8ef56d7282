package com.lanridex.consumer.helpers;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class StringHelper {
    private static final String SEPARATOR = ",";

    /**
     * Joins the entries with commas; entries must not contain a comma.
     */
    public static String setSerialize(Set<String> set) {
        StringBuilder sb = new StringBuilder();
        for (String s : set) {
            if (sb.length() > 0) {
                sb.append(SEPARATOR);
            }
            sb.append(s);
        }
        return sb.toString();
    }

    /**
     * Splits a string made by setSerialize into a new mutable set; null or "" gives an empty set.
     */
    public static Set<String> setDeserialize(String serialized) {
        Set<String> set = new HashSet<String>();
        if (serialized != null && serialized.length() > 0) {
            set.addAll(Arrays.asList(serialized.split(SEPARATOR)));
        }
        return set;
    }
}
