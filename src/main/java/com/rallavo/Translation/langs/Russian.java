/*
 * Finds a dictionary entry for a Russian word in language 9, first trying the whole word and then
 * stripping endings and looking up what is left. The suffix groups are tried in a fixed order, and
 * the first group whose stripped base is in the dictionary wins. That hit becomes a new entry that
 * is cached under the full word, linked to its base and tagged with name attributes through
 * TokenDefs indexes. Missing glosses are filled by RussianTranslit.
 */
package com.rallavo.Translation.langs;

import com.rallavo.Tokenizing.TokenDefs;
import com.rallavo.Translation.dictreader.dictreader;
import com.rallavo.dictionary.LangVector;

import java.util.logging.Level;
import java.util.logging.Logger;

public class Russian {

    public static LangVector Stemming(String sl) {
        LangVector lv = dictreader.findLangVector(9, sl);
        try {
            if (lv != null) { /* found a complete match */
                lv.langid = 9;
                if (lv.gloss == null) {
                    lv.gloss = RussianTranslit.translit(sl);
                }
                return lv;
            }
            // The length cap applies only after the exact lookup fails, so a listed long word is
            // still returned.
            if (sl.length() > 50) {
                /* words longer than 50 characters are not stemmed */
                return null;
            }

            /* strip a common suffix and look up the base. If we
             find it, copy the semantic values from the base.
             The stripped suffix may not be a true suffix, so
             grammars should work from the complete word */
            String base = sl.replaceAll("(a|e|o|y|а|ам|ами|ах|ей|ем|и|имен|ов|ой|ом|у|ы|ь|ью|ю|я|ям|ями|ях)$", "");
            // The base differs from sl only when an ending matched. replaceAll scans start
            // positions from the left, so the ending that starts earliest is removed: "словами"
            // loses "ами" rather than just "и", leaving "слов".
            if (!base.equals(sl)) { /* base successfully stripped */

                lv = dictreader.findLangVector(9, base);
                if (lv != null) { /* found, add to cache */

                    // The full word gets its own entry built from the base's fields and cached
                    // under sl, so a repeat of the same form can be found by the exact lookup.
                    // That lookup is where langid 9 is set, because this path leaves langid alone.
                    LangVector lx = new LangVector(lv.gloss, lv.svbits, lv.def, lv.trans, lv.polarity, lv.mood, lv.intensity, lv.aspect);
                    dictreader.addLangVector(9, sl, lx);
                    lx.base = base;
                    lx.svbits.set(17, true);  // mark as derived from the base word

                    if (lx.gloss == null) {
                        lx.gloss = RussianTranslit.translit(sl);
                    }
                    return lx;
                }

            }
            if (lv == null) {
                // Male patronymic endings: "Петрович" loses "ич" and "Петров" is looked up. A hit
                // is tagged as a male Russian given name.
                base = sl.replaceAll("(ич|ича|ичу|ичем|иче)$", "");
                if (!base.equals(sl)) { /* base successfully stripped */

                    lv = dictreader.findLangVector(9, base);
                    if (lv != null) { /* found, add to cache */

                        LangVector lx = new LangVector(lv.gloss, lv.svbits, lv.def, lv.trans, lv.polarity, lv.mood, lv.intensity, lv.aspect);
                        dictreader.addLangVector(9, sl, lx);
                        lx.base = base;

                        lx.svbits.set(TokenDefs.getSVIndex("given_name"), true);
                        lx.svbits.set(TokenDefs.getSVIndex("given_name_russian"), true);
                        lx.svbits.set(TokenDefs.getSVIndex("given_name_male"), true);
                        lx.svbits.set(TokenDefs.getSVIndex("given_name_russian_male"), true);

                        if (lx.gloss == null) {
                            lx.gloss = RussianTranslit.translit(sl);
                        }
                        return lx;
                    }

                }
            }
            if (lv == null) {
                // A single final "е" is dropped, and a hit is tagged as a female Russian given
                // name.
                base = sl.replaceAll("(е)$", "");
                if (!base.equals(sl)) { /* base successfully stripped */

                    lv = dictreader.findLangVector(9, base);
                    if (lv != null) { /* found, add to cache */

                        LangVector lx = new LangVector(lv.gloss, lv.svbits, lv.def, lv.trans, lv.polarity, lv.mood, lv.intensity, lv.aspect);
                        dictreader.addLangVector(9, sl, lx);
                        lx.base = base;

                        lx.svbits.set(TokenDefs.getSVIndex("given_name"), true);
                        lx.svbits.set(TokenDefs.getSVIndex("given_name_russian"), true);
                        lx.svbits.set(TokenDefs.getSVIndex("given_name_female"), true);
                        lx.svbits.set(TokenDefs.getSVIndex("given_name_russian_female"), true);

                        if (lx.gloss == null) {
                            lx.gloss = RussianTranslit.translit(sl);
                        }
                        return lx;
                    }

                }
            }
            if (lv == null) {
                // Female name and patronymic endings: for "Петровна" the earliest matching ending
                // is "овна", leaving "Петр". Before this, the first group has already tried
                // "Петровн" after removing only "а".
                base = sl.replaceAll("(на|не|ну|ной|ны|овна|овне|овну|овной|овны)$", "");
                if (!base.equals(sl)) { /* base successfully stripped */

                    lv = dictreader.findLangVector(9, base);
                    if (lv != null) { /* found, add to cache */

                        LangVector lx = new LangVector(lv.gloss, lv.svbits, lv.def, lv.trans, lv.polarity, lv.mood, lv.intensity, lv.aspect);
                        dictreader.addLangVector(9, sl, lx);
                        lx.base = base;

                        lx.svbits.set(TokenDefs.getSVIndex("given_name"), true);
                        lx.svbits.set(TokenDefs.getSVIndex("given_name_russian"), true);
                        lx.svbits.set(TokenDefs.getSVIndex("given_name_female"), true);
                        lx.svbits.set(TokenDefs.getSVIndex("given_name_russian_female"), true);

                        if (lx.gloss == null) {
                            lx.gloss = RussianTranslit.translit(sl);
                        }
                        return lx;
                    }

                }
            }
            if (lv == null) {
                // Male surname endings. "ов" is also in the first group, so a word like "Иванов"
                // whose base "Иван" is listed returns from the first group with bit 17 and without
                // these surname bits.
                base = sl.replaceAll("(ев|ыов|ов|ин|скиы|ов|ова|ову|овым|ове)$", "");
                if (!base.equals(sl)) { /* base successfully stripped */

                    lv = dictreader.findLangVector(9, base);
                    if (lv != null) { /* found, add to cache */

                        LangVector lx = new LangVector(lv.gloss, lv.svbits, lv.def, lv.trans, lv.polarity, lv.mood, lv.intensity, lv.aspect);
                        dictreader.addLangVector(9, sl, lx);
                        lx.base = base;

                        lx.svbits.set(TokenDefs.getSVIndex("sur_name"), true);
                        lx.svbits.set(TokenDefs.getSVIndex("sur_name_russian"), true);
                        lx.svbits.set(TokenDefs.getSVIndex("sur_name_russian_male"), true);

                        if (lx.gloss == null) {
                            lx.gloss = RussianTranslit.translit(sl);
                        }
                        return lx;
                    }

                }
            }
            if (lv == null) {
                // Female surname endings, tagged with the general and female Russian surname bits.
                base = sl.replaceAll("(ыова|ина|иной|ину|скаыа)$", "");
                if (!base.equals(sl)) { /* base successfully stripped */

                    lv = dictreader.findLangVector(9, base);
                    if (lv != null) { /* found, add to cache */

                        LangVector lx = new LangVector(lv.gloss, lv.svbits, lv.def, lv.trans, lv.polarity, lv.mood, lv.intensity, lv.aspect);
                        dictreader.addLangVector(9, sl, lx);
                        lx.base = base;

                        lx.svbits.set(TokenDefs.getSVIndex("sur_name"), true);
                        lx.svbits.set(TokenDefs.getSVIndex("sur_name_russian"), true);
                        lx.svbits.set(TokenDefs.getSVIndex("sur_name_russian_female"), true);

                        if (lx.gloss == null) {
                            lx.gloss = RussianTranslit.translit(sl);
                        }
                        return lx;
                    }

                }
            }

            if (lv != null) /* have a found value that was missed */ {
                return lv;
            }

            /* nothing found so far, try plural surname suffixes */
            base = sl.replaceAll("(евы|евых|евым|евыми|еневы|еневых|еневым|еневыми)$", "");

            if (!base.equals(sl)) { /* base successfully stripped */

                lv = dictreader.findLangVector(9, base);
                if (lv == null) {
                    return lv;
                }
                LangVector lx = new LangVector(lv.gloss, lv.svbits, lv.def, lv.trans, lv.polarity, lv.mood, lv.intensity, lv.aspect);
                dictreader.addLangVector(9, sl, lx);
                lx.base = base;

                /* add common russian surname attributes */
                lx.svbits.set(TokenDefs.getSVIndex("sur_name"), true);
                lx.svbits.set(TokenDefs.getSVIndex("sur_name_russian"), true);
                if (lx.gloss == null) {
                    lx.gloss = RussianTranslit.translit(sl);
                }
                return lx;
            }
        } catch (Exception ex) {
            Logger.getLogger(Russian.class.getName()).log(Level.SEVERE, "Error caught in Russian. Most likely a necessary token type was removed from TokenDefs.xml", ex);
        }
        // Without an exception this is reached only when the plural-surname pattern matched
        // nothing, and lv is null.
        return lv;

    }
}
