/*
 * Recognizes three- or four-character Korean personal names by looking up the leading surname in
 * dictionary language 33 and checking its sur_name_korean bit. On a match it stores a romanized
 * gloss in the shared nameset vector. namecheck hands the two given-name characters to
 * translitname, which romanizes them through KoreanTranslit.kt.
 */
package com.rallavo.Translation.langs;

import com.rallavo.Tokenizing.TokenDefs;
import com.rallavo.Translation.dictreader.dictreader;
import com.rallavo.dictionary.LangVector;
import com.rallavo.rtp.Punctuation;

public class Korean {

    private static int sn = -1;
    public LangVector nameset = new LangVector(null);

    static {
        // Index of the sur_name_korean bit. namecheck accepts a surname only when this index is
        // above 0.
        sn = TokenDefs.svhash.get("sur_name_korean");
    }

    /**
     * A three-character string takes its first character as the surname and is rejected if the
     * third is punctuation, while a four-character one takes two characters as the surname. Other
     * lengths return false. On success nameset gets bit 0 and a new gloss; on failure nameset
     * keeps whatever the previous match left.
     */
    public boolean namecheck(String sl) {
        if (sl.length() == 3) {
            /* korean names can be 3 characters */
            String third = sl.substring(2, 3);
            if (ispunct(third)) {
                return false;
            }
            String surname = sl.substring(0, 1);
            LangVector lv = dictreader.findLangVector(33, surname);
            if ((lv != null) && (sn > 0) && (lv.svbits.get(sn))) {
                nameset.svbits.set(0);
                nameset.gloss = lv.gloss + " " + translitname(sl.substring(1, 3));
                return true;
            }

        } else if (sl.length() == 4) {
            /* korean names can be 4 characters */
            String surname = sl.substring(0, 2);
            LangVector lv = dictreader.findLangVector(33, surname);
            if ((lv != null) && (sn > 0) && (lv.svbits.get(sn))) {
                nameset.svbits.set(0);
                nameset.gloss = lv.gloss + " " + translitname(sl.substring(2, 4));
                return true;
            }
        }
        return false;
    }

    /**
     * Expects at least two characters and reads only the first two. A mapped second character is
     * joined with a hyphen and an unmapped one with a space. So if the mappings were A and B the
     * result is "A-B", and an unmapped second character gives "A", a space, then the raw
     * character.
     */
    public String translitname(String t) {
        String s1 = t.substring(0, 1);
        String s2 = t.substring(1, 2);
        String s;
        if (KoreanTranslit.kt.containsKey(s1)) {
            s = KoreanTranslit.kt.get(s1);
        } else {
            s = s1;
        }
        if (KoreanTranslit.kt.containsKey(s2)) {
            s += "-" + KoreanTranslit.kt.get(s2);
        } else {
            s += " " + s2;
        }
        return s;
    }

    private static boolean ispunct(String third) {
        return (Punctuation.punct.containsKey(third));
    }

}
