/*
 * Builds one xlated record for each token, skipping those with bit 38 or 46 set, by trying each
 * language in the given order and taking the first English found. The records go into the caller's
 * list in token order. A shared static counter gathers each English form and each adjacent pair,
 * and it is never reset here, so counts grow across calls.
 */
package com.rallavo.Translation;

import com.rallavo.Tokenizing.TheToken;
import com.rallavo.Translation.dictreader.dictreader;
import com.rallavo.Translation.langs.Georgian;
import com.rallavo.Translation.langs.Korean;
import com.rallavo.Translation.langs.Russian;
import com.rallavo.dictionary.LangVector;
import com.rallavo.dictionary.LookUp;
import com.welnero.rli.LanguageID;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Finds the English of each token through the lexicons of the languages found in the text.
 */
public class translationSemantics {

    /**
     * Counts of the English unigrams and bigrams.
     */
    public static HashMap<String, Integer> counter = new HashMap<>();

    /**
     * For each token but end of line and end of file, tries the languages of sortedlangs in turn;
     * the first hit's gloss is the English, else the raw token.
     */
    public static void lookupSymantics(ArrayList<TheToken> al, ArrayList<xlated> xl, ArrayList sortedlangs) {
        // One LookUp and one Korean are reused for all tokens, while a new Georgian is created for
        // each Georgian lookup.
        LookUp lu = new LookUp();
        Korean korean = new Korean();
        String previous = null;
        for (TheToken tt : al) {
            // Skipped tokens break no bigram: previous still holds the English of the last kept
            // token.
            if (tt.sv.get(38) || tt.sv.get(46)) {
                continue;
            }
            xlated x = new xlated();
            x.original = tt.rawtoken;
            // With these defaults, a token no language matches keeps its raw text as its English
            // and has langid -1.
            x.english = tt.rawtoken;
            x.langid = -1;
            for (Object o : sortedlangs) {
                // Each element must be a Map.Entry with an Integer key, or these casts throw.
                int lang = (Integer) ((Map.Entry) o).getKey();
                String english = null;
                LangVector lv;
                switch (LanguageID.getLangName(lang)) {
                    case "English":
                        lv = lu.lookUp(tt.token);
                        // For English, an entry found without a gloss still counts as a hit and
                        // uses the raw token; the other languages need a non-null gloss.
                        english = lv == null ? null : lv.gloss != null ? lv.gloss : tt.rawtoken;
                        break;
                    case "Russian":
                        lv = Russian.Stemming(tt.token);
                        english = lv == null ? null : lv.gloss;
                        break;
                    case "Georgian":
                        lv = new Georgian().Stemming(tt.token);
                        english = lv == null ? null : lv.gloss;
                        break;
                    case "Korean":
                        // A name hit returns the shared nameset vector and skips the dictionary.
                        lv = korean.namecheck(tt.token) ? korean.nameset : dictreader.findLangVector(lang, tt.token);
                        english = lv == null ? null : lv.gloss;
                        break;
                    default:
                        lv = dictreader.findLangVector(lang, tt.token);
                        english = lv == null ? null : lv.gloss;
                }
                if (english != null) {
                    x.english = english;
                    x.langid = lang;
                    break;
                }
            }
            xl.add(x);
            // Tokens glossed cat then black add one each to cat, black and "cat black".
            counter.merge(x.english, 1, Integer::sum);
            if (previous != null) {
                counter.merge(previous + " " + x.english, 1, Integer::sum);
            }
            previous = x.english;
        }
    }
}
