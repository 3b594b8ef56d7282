package com.lanridex.consumer.util;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

public class SetUtils {
    /**
     * A set backed by the given empty map, so it shares the map's thread-safety.
     */
    public static <E> Set<E> newSetFromMap(Map<E, Boolean> map) {
        return Collections.newSetFromMap(map);
    }
}
