/*
 * Builds a map from each key of DictionaryHashes.rlmb to a flag array, resolving every key again
 * through LookUp, so a user dictionary entry wins over the system one. It then passes the map to
 * WriteDictionary with a fixed output path.
 */
package com.rallavo.dictionary;

import com.rallavo.Tokenizing.TokenDefs;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Writes all core words to a file system.
 *
 */
public class WriteCore {

    /**
     * This static map lives across calls, so repeated writes reuse and overwrite the same entries.
     */
    private static final HashMap<String, boolean[]> words = new HashMap<>();
    private static final LookUp lu = new LookUp();

    private static void loadCoreWords(HashMap<String, LangVector> thehash) {
        Iterator<Map.Entry<String, LangVector>> iter = thehash.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, LangVector> entry = iter.next();
            String word = entry.getKey();
            LangVector lv = lu.lookUp(word);
            boolean[] sv = new boolean[TokenDefs.NUMTOKENTYPES];
            // A key that LookUp cannot resolve gets an all-false flag array.
            for (int i = 0; lv != null && i < sv.length; i++) {
                sv[i] = lv.svbits.get(i);
            }
            words.put(word, sv);
        }

    }

    public static void writeCoreDictionary() {
        loadCoreWords(DictionaryHashes.rlmb);
        WriteDictionary.setFilename("./dictionary/coreDictionary.xml");
        WriteDictionary.writeCoreWords(words);
    }

}
