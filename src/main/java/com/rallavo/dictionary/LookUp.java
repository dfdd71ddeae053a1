/*
 * Resolves a word to a LangVector by exact lookup, first in DictionaryHashes.userb and then in
 * rlmb. If that fails, it tries suffix stems in a fixed order: plural, -ed, -ing, then -ly. A
 * stemmed hit is returned as a new LangVector with base set to the stem and some flags adjusted,
 * while an exact hit is returned as stored. The public base field and the private svtb field hold
 * results of the latest call on the instance.
 */
package com.rallavo.dictionary;

import com.rallavo.Tokenizing.TokenDefs;

/**
 * Looks up words in the user and system dictionaries, falling back to simple
 * English suffix stemming.
 */
public class LookUp {

    /**
     * Holds the latest lookUpHash result; lookUp declares a local of the same name, which hides
     * it.
     */
    private LangVector svtb = null;
    /**
     * Stem used by the latest lookUp: null after an exact hit, otherwise the last stem tried,
     * which may be null.
     */
    public String base = null;

    /**
     * Flag indexes resolved once, when the class loads.
     */
    public static int SVgiven_name = TokenDefs.getSVIndex("given_name");
    public static int SVsur_name = TokenDefs.getSVIndex("sur_name");

    /*
     lookup word in hashmap and all stemmings variations etc.
     */
    public LangVector lookUp(String s) {
        base = null;
        LangVector svtb = lookUpHash(s);
        if (svtb != null) {
            return svtb;
        }
        // check suffixes: s es ed ing ly

        base = stemmingPlurals(s);
        if (base != null) {

            svtb = lookUpHash(base);
            if (svtb != null) {
                // do not stem first names or last names
                if ((!svtb.svbits.get(SVgiven_name)) && (!svtb.svbits.get(SVsur_name))) {
                    // not a name: copy, label base after stemming and return
                    LangVector svtbx = new LangVector(svtb.gloss, svtb.svbits, svtb.def, svtb.trans,
                            svtb.polarity, svtb.mood, svtb.intensity, svtb.aspect);
                    svtbx.base = base;
                    // A stemmed plural always returns with bit 17 set.
                    svtbx.svbits.set(17, true);
                    return svtbx;
                }
                // A name stem is accepted only if it already has bit 17; otherwise null is
                // returned at once and no later stem is tried.
                if (svtb.svbits.get(17)) {
                    LangVector svtbx = new LangVector(svtb.gloss, svtb.svbits, svtb.def, svtb.trans,
                            svtb.polarity, svtb.mood, svtb.intensity, svtb.aspect);
                    svtbx.base = base;
                    svtbx.svbits.set(17, true);
                    return svtbx;
                }
                return null;
            }
        }
        // An -ed stem is taken if it has bit 18 or bit 20; otherwise the stem plus "e" is tried
        // with no flag check, so "raced" goes to "rac" and then "race".
        base = stemmingPastTense(s);
        if (base != null) {
            svtb = lookUpHash(base);
            if ((svtb != null) && ((svtb.svbits.get(18)) || (svtb.svbits.get(20)))) {
                LangVector svtbx = new LangVector(svtb.gloss, svtb.svbits, svtb.def, svtb.trans,
                        svtb.polarity, svtb.mood, svtb.intensity, svtb.aspect);
                // When the result has bit 18, bit 17 is cleared.
                if (svtbx.svbits.get(18)) {
                    svtbx.svbits.set(17, false);
                }
                svtbx.base = base;
                return svtbx;
            } else {
                svtb = lookUpHash(base + "e");
                if (svtb != null) {
                    // check for replacing trailing e like raced stem is race
                    LangVector svtbx = new LangVector(svtb.gloss, svtb.svbits, svtb.def, svtb.trans,
                            svtb.polarity, svtb.mood, svtb.intensity, svtb.aspect);
                    if (svtbx.svbits.get(18)) {
                        svtbx.svbits.set(17, false);
                    }
                    base = base.concat("e");
                    svtbx.base = base;
                    return svtbx;
                }

            }
        }
        // An -ing stem needs bit 18; otherwise the stem plus "e" is tried, then the stem plus
        // "ie", each with no flag check.
        base = stemmingING(s);
        if (base != null) {
            svtb = lookUpHash(base);
            if ((svtb != null) && ((svtb.svbits.get(18)))) {
                LangVector svtbx = new LangVector(svtb.gloss, svtb.svbits, svtb.def, svtb.trans,
                        svtb.polarity, svtb.mood, svtb.intensity, svtb.aspect);
                svtbx.base = base;
                if (svtbx.svbits.get(18)) {
                    svtbx.svbits.set(17, false);
                }
                svtbx.base = base;
                return svtbx;
            } else {
                svtb = lookUpHash(base + "e");
                if (svtb != null) {
                    // check for replacing trailing e like racing stem is race no letter doubling
                    LangVector svtbx = new LangVector(svtb.gloss, svtb.svbits, svtb.def, svtb.trans,
                            svtb.polarity, svtb.mood, svtb.intensity, svtb.aspect);
                    svtbx.base = base;
                    if (svtbx.svbits.get(18)) {
                        svtbx.svbits.set(17, false);
                    }
                    base = base.concat("e");
                    svtbx.base = base;
                    return svtbx;
                }
                svtb = lookUpHash(base + "ie");
                if (svtb != null) {
                    LangVector svtbx = new LangVector(svtb.gloss, svtb.svbits, svtb.def, svtb.trans,
                            svtb.polarity, svtb.mood, svtb.intensity, svtb.aspect);
                    svtbx.base = base;
                    if (svtbx.svbits.get(18)) {
                        svtbx.svbits.set(17, false);
                    }
                    base = base.concat("ie");
                    svtbx.base = base;
                    return svtbx;
                }
            }
        }
        // An -ly stem needs bit 20 and a word that adverbCheck accepts. The result clears bits 17
        // and 20 and sets bit 19, so "bravely" resolves through "brave".
        base = stemmingLY(s);
        if (base != null) {
            svtb = lookUpHash(base);

            if ((svtb != null) && (svtb.svbits.get(20))) {
                if (adverbCheck(s)) {
                    // convert to adverb
                    LangVector svtbx = new LangVector(svtb.gloss, svtb.svbits, svtb.def, svtb.trans,
                            svtb.polarity, svtb.mood, svtb.intensity, svtb.aspect);
                    svtbx.base = base;
                    svtbx.svbits.set(17, false);
                    svtbx.svbits.set(20, false);
                    svtbx.svbits.set(19, true);
                    svtbx.base = base;
                    return svtbx;
                }
            }
        }
        return null;
    }

    /**
     * Words under three characters give null. Otherwise "ies" becomes "y", "es" drops only the
     * final "s", and a final "s" is dropped unless the word ends in "is" or " vs". So "cities"
     * gives "city", "races" gives "race", and "analysis" gives null.
     */
    public String stemmingPlurals(String s) {
        String root = null;

        if (s.length() < 3) {
            return root;
        }
        if (s.endsWith("ies")) {
            root = s.substring(0, s.length() - 3) + "y"; // cities => city
        } else {
            if (s.endsWith("es")) {
                root = s.substring(0, s.length() - 1); // races => race
            } else {
                if (s.endsWith("s")) {
                    if ((!s.endsWith("is")) && (!s.endsWith(" vs")))
                    {
                        root = s.substring(0, s.length() - 1); // cars => car  
                    }
                }
            }
        }
        return root;

    }

    public String stemmingPastTense(String s) {
        String root = null;
        // Drops the last two characters, so "walked" gives "walk" and "ed" alone gives an empty
        // stem.
        if (s.endsWith("ed")) {
            root = s.substring(0, s.length() - 2); // walked => walk
        }
        return root;
    }

    public String stemmingLY(String s) {
        String root = null;
        if (s.endsWith("ly")) {
            root = s.substring(0, s.length() - 2); // bravely => brave
        }
        return root;
    }

    public String stemmingING(String s) {
        String root = null;
        if (s.endsWith("ying")) {
            root = s.substring(0, s.length() - 4) + "ie"; // dying => die
        }
        if (s.endsWith("ing")) {
            root = s.substring(0, s.length() - 3); // walking => walk
        }

        return root;
    }

    /**
     * Rejects only the exact, case-sensitive strings "July", "only" and "family"; any other token
     * passes.
     */
    public boolean adverbCheck(String thetoken) {
        boolean lyexception = false;
        if (thetoken.equals("July")) {
            lyexception = true;
        }
        if (thetoken.equals("only")) {
            lyexception = true;
        }
        if (thetoken.equals("family")) {
            lyexception = true;
        }

        if (lyexception) {
            return false;
        }
        return true;
    }

    public LangVector lookUpUserHash(String sl) {
        return DictionaryHashes.userb.get(sl); // lookup in user dictionary.
    }

    /**
     * The user dictionary wins over the system one for the same key, and the result is also kept
     * in svtb.
     */
    public LangVector lookUpHash(String sl) {
        svtb = lookUpUserHash(sl); // look at user dictionary first
        if (svtb != null) {
            return svtb;
        }
        svtb = DictionaryHashes.rlmb.get(sl); // then look at system dictionary

        return svtb;
    }
}
