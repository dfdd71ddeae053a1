/*
 * Transliterates Georgian text into Latin one letter at a time using the rt table, and can store
 * the result in the shared transset vector.
 */
package com.rallavo.Translation.langs;

import com.rallavo.dictionary.LangVector;

import java.util.HashMap;

public class GeorgianTranslit {

    /**
     * Keys are one-character strings, so translit turns each char into a String before the lookup.
     * Some letters map to longer forms such as "sh" or a letter with an apostrophe.
     */
    public static final HashMap<String, String> rt = new HashMap<>();

    static {
        rt.put("ა", "a");
        rt.put("ბ", "b");
        rt.put("გ", "g");
        rt.put("დ", "d");
        rt.put("ე", "e");
        rt.put("ვ", "v");
        rt.put("ზ", "z");
        rt.put("თ", "t'");
        rt.put("ი", "i");
        rt.put("კ", "k");
        rt.put("ლ", "l");
        rt.put("მ", "m");
        rt.put("ნ", "n");
        rt.put("ო", "o");
        rt.put("პ", "p");
        rt.put("ჟ", "ž");
        rt.put("რ", "r");
        rt.put("ს", "s");
        rt.put("ტ", "t");
        rt.put("უ", "u");
        rt.put("ფ", "p'");
        rt.put("ქ", "k'");
        rt.put("ღ", "ġ");
        rt.put("ყ", "q");
        rt.put("შ", "sh");
        rt.put("ჩ", "č'");
        rt.put("ც", "c'");
        rt.put("ძ", "j");
        rt.put("წ", "c");
        rt.put("ჭ", "č");
        rt.put("ხ", "x");
        rt.put("ჯ", "ǰ");
        rt.put("ჰ", "h");

    }
    /**
     * Shared by every caller: each tranliterate call overwrites gloss and trans with the newest
     * result.
     */
    public static LangVector transset = new LangVector(null);

    public static void tranliterate(String s, LangVector lv) {
        transset.gloss = translit(s);
        transset.trans = transset.gloss;
    }

    public static void tranliterate(String s) {
        transset.gloss = translit(s);
        transset.trans = transset.gloss;
        // Only this overload sets bit 36, and nothing here clears it, so it stays set for later
        // calls of either overload.
        transset.svbits.set(36);
    }

    public static String translit(String in) {
        StringBuilder out = new StringBuilder();
        // Handles one char at a time, and any char missing from rt, such as a space or digit, is
        // copied unchanged. For example "გზა" becomes "gza".
        for (int i = 0; i < in.length(); ++i) {
            char charat = in.charAt(i);
            String t = rt.get(Character.toString(charat));
            if (t != null) {
                out.append(t);
            } else {
                out.append(charat);    /* if no translation, put the original character back */
            }
        }
        return out.toString();
    }

}
