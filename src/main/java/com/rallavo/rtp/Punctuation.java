/*
 * Holds the two punctuation sets used by PunctCheck and the token builders; only keys are tested
 * with containsKey, so the stored 0 values carry no meaning.
 */
package com.rallavo.rtp;

import java.util.HashMap;

public class Punctuation {
      
    public static final HashMap<String, Integer> punct = new HashMap<>();
    public static final HashMap<String, Integer> leftpunct = new HashMap<>();
    
    static {
        punct.put("，", 0);
        punct.put("；", 0); 
        punct.put(".", 0);
        punct.put(":", 0);
        punct.put(";", 0);
        punct.put(",", 0);
        punct.put("„", 0);
        punct.put("?", 0);
        punct.put("¿", 0);
        punct.put("!", 0);
        punct.put("،", 0);
        //Left side punctuation
        leftpunct.put("و", 0);
        // This mark is in both maps, so a word ending with it splits on the right, because
        // PunctCheck tests trailing marks first.
        leftpunct.put("،", 0);
    }
    
}
