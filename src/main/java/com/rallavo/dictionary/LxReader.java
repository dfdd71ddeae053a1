/*
 * Loads every core dictionary stream for one language into a table through a single
 * LoadLangDictionary. The no-argument form loads English into DictionaryHashes.rlmb.
 */
package com.rallavo.dictionary;

import com.welnero.rli.LanguageID;

import java.util.HashMap;

public class LxReader {
    public static void loadallthefiles()
    {
        internalLoad( "English", DictionaryHashes.rlmb);
    }
    public static void loadallthefiles(int lang,HashMap<String, LangVector> g)
    {
       internalLoad( LanguageID.getLangID(lang), g);
    }
    
    private static void internalLoad(String lang,HashMap<String, LangVector> table)
    {
            LoadLangDictionary ld = new LoadLangDictionary();
            ld.setDictionary(table);
            CoreDictionaryIterator iter=new CoreDictionaryIterator();
            iter.setLanguage(lang);
            while (iter.hasNext()) {
                // A stream that fails is logged and skipped, and later streams still merge into
                // the same table.
                ld.parseDictionaryInputStream(iter.next());
            }

    
    }
}
