/*
 * Splits a string at a listed mark on its right end or, failing that, a left-side mark on its left
 * end, leaving the pieces in static fields that callers read right after endswith returns; the
 * next call overwrites them.
 */
package com.rallavo.rtp;

public class PunctCheck {
    
    /**
     * "ok," gives one "ok", two ",", left false; a lone "," gives one "" and two ","; an empty
     * string makes substring throw. On false the fields keep their previous values.
     */
    public static boolean endswith(String s) {
        String s1 = endwith(s);
        if (s1!=null) {
            one = s.substring(0, s.length()-1);
            two = s1;
            left=false;
            return true;
        }
        String s2 = leftEndswith(s);
        if (s2!=null) {
            two = s.substring(1, s.length());
            one = s2;
            left=true;
            return true;
        }
        return false;
    }
    
    public static boolean left=false;
    public static String one=null;
    public static String two=null;

    
    private static String endwith(String s) {
        String last =  s.substring(s.length()-1);
        if (Punctuation.punct.containsKey(last)) {
            return last;
        }
        return null;
    }
    
    private static String leftEndswith(String s) {
        String first =  s.substring(0,1);
        if (Punctuation.leftpunct.containsKey(first)) {
            return first;
        }
        return null;
    }
}
