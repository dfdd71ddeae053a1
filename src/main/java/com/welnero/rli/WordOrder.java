/*
 * Maps language names to their usual order of subject, verb and object, filled once when the class
 * loads, and turns text such as "sov" back into one of the six orders.
 */
package com.welnero.rli;

import java.util.HashMap;

/**
 * The usual order of subject, verb and object of a language.
 */
public class WordOrder {

    public enum WOrder {
        SVO, SOV, VSO, VOS, OVS, OSV
    }

    /**
     * Language name to its word order.
     */
    public static HashMap<String, WOrder> b = new HashMap<>();

    static {
        // Every name in this list maps to SVO, and a name that a later put also covers ends up
        // with the later order.
        for (String l : new String[]{"English", "French", "German", "Spanish", "Italian", "Portuguese", "Dutch", "Swedish",
            "Polish", "Russian", "Ukrainian", "Czech", "Chinese", "Thai", "Vietnamese", "Indonesian", "Malay", "Romanian",
            "Finnish", "Danish", "Norwegian", "Greek", "Hebrew"}) {
            b.put(l, WOrder.SVO);
        }
        for (String l : new String[]{"Japanese", "Korean", "Turkish", "Hindi", "Persian", "Urdu", "Bengali", "Georgian",
            "Armenian", "Hungarian"}) {
            b.put(l, WOrder.SOV);
        }
        // Arabic is the only VSO entry; a language missing from the map gives null from b.get.
        b.put("Arabic", WOrder.VSO);
    }

    /**
     * The order that the text names, such as "SOV"; null for text that names none.
     */
    public static WOrder getWOrder(String text) {
        for (WOrder wo : WOrder.values()) {
            // Matching ignores case and surrounding whitespace, so " sov " gives SOV; a null text
            // throws NullPointerException at trim.
            if (wo.name().equalsIgnoreCase(text.trim())) {
                return wo;
            }
        }
        return null;
    }
}
