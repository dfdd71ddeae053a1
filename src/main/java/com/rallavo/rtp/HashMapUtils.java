/*
 * Copies a map's entries into a new list sorted by value, highest first; values must be mutually
 * Comparable, and the stable sort keeps equal values in entry-set order.
 */
package com.rallavo.rtp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HashMapUtils {

    /**
     * The entries of the map as Map.Entry objects, highest value first.
     */
    public ArrayList getValueSortedMap(HashMap hm) {
        ArrayList<Map.Entry> list = new ArrayList<>(hm.entrySet());
        list.sort((a, b) -> ((Comparable) b.getValue()).compareTo(a.getValue()));
        return list;
    }
}
