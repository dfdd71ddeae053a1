/*
 * Fills kt when the class loads with all 19 × 21 × 28 = 11,172 precomposed syllables, each keyed
 * by its one-character string.
 */
package com.rallavo.Translation.langs;

import java.util.HashMap;

/**
 * Revised Romanization of every Hangul syllable, built from the initial, medial and final jamo.
 */
public class KoreanTranslit {

    public static final HashMap<String, String> kt = new HashMap<>();

    private static final String[] INITIAL = {"g", "kk", "n", "d", "tt", "r", "m", "b", "pp", "s", "ss", "", "j", "jj",
        "ch", "k", "t", "p", "h"};
    private static final String[] MEDIAL = {"a", "ae", "ya", "yae", "eo", "e", "yeo", "ye", "o", "wa", "wae", "oe", "yo",
        "u", "wo", "we", "wi", "yu", "eu", "ui", "i"};
    private static final String[] FINAL = {"", "k", "k", "k", "n", "n", "n", "t", "l", "k", "m", "l", "l", "l", "p", "l",
        "m", "p", "p", "t", "t", "ng", "t", "t", "k", "t", "p", "t"};

    static {
        for (int i = 0; i < INITIAL.length; i++) {
            for (int m = 0; m < MEDIAL.length; m++) {
                for (int f = 0; f < FINAL.length; f++) {
                    // Uses the Unicode composition order from U+AC00; initial 1 (kk), medial 0 (a)
                    // and final 4 (n) give 0xAC00 + (1*21+0)*28 + 4 = 0xAE50, romanized kkan.
                    char syllable = (char) (0xAC00 + (i * MEDIAL.length + m) * FINAL.length + f);
                    kt.put(String.valueOf(syllable), INITIAL[i] + MEDIAL[m] + FINAL[f]);
                }
            }
        }
    }
}
