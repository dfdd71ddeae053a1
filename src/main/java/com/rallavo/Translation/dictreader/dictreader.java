/*
 * Keeps one word-to-LangVector map per language id, shared by all callers. Both lookups and
 * additions go through the synchronized table method, so the first call for a language loads its
 * files exactly once and later calls reuse that map.
 */
package com.rallavo.Translation.dictreader;

import com.rallavo.dictionary.LangVector;
import com.rallavo.dictionary.LxReader;

import java.util.HashMap;

/**
 * One lexicon table per language, filled from the core lexicon files on first use.
 */
public class dictreader {

    private static final HashMap<Integer, HashMap<String, LangVector>> tables = new HashMap<>();

    private static synchronized HashMap<String, LangVector> table(int langid) {
        HashMap<String, LangVector> table = tables.get(langid);
        if (table == null) {
            table = new HashMap<>();
            LxReader.loadallthefiles(langid, table);
            tables.put(langid, table);
        }
        return table;
    }

    public static LangVector findLangVector(int langid, String word) {
        return table(langid).get(word);
    }

    public static void addLangVector(int langid, String word, LangVector lv) {
        // Replaces any entry already stored for the same word.
        table(langid).put(word, lv);
    }
}
