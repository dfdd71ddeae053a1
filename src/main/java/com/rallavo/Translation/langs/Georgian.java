/*
 * Looks up a whole Georgian word in dictionary language 32 and, when it is found, tags the entry
 * with that language id and fills a missing gloss with a transliteration. An unmatched word gets
 * no suffix stripping and comes back null, and an exception is logged while the looked-up value is
 * still returned.
 */
package com.rallavo.Translation.langs;

import com.rallavo.Translation.dictreader.dictreader;
import com.rallavo.dictionary.LangVector;

import java.util.logging.Level;
import java.util.logging.Logger;

public class Georgian {

    public LangVector Stemming(String sl) {
        LangVector lv = dictreader.findLangVector(32, sl);
        try {
            if (lv != null) { /* found a complete match */
                lv.langid = 32;
                if (lv.gloss == null) {
                    lv.gloss = GeorgianTranslit.translit(sl);
                }
                return lv;
            }
        } catch (Exception ex) {
            Logger.getLogger(Georgian.class.getName()).log(Level.SEVERE, "Error caught in Georgian. Most likely a necessary token type was removed from TokenDefs.xml", ex);
        }
        return lv;

    }
}
