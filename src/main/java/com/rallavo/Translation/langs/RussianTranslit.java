/*
 * Transliterates Cyrillic text into Latin one letter at a time through the rt table, keeping upper
 * and lower case apart. It can also store the result in the shared transset vector.
 */
package com.rallavo.Translation.langs;

import com.rallavo.dictionary.LangVector;

import java.util.HashMap;

public class RussianTranslit {

    /**
     * Keyed by char so translit can look up each character directly. Capital and small letters
     * have separate entries, and capitals give capitalized Latin such as "Shch" for Щ.
     */
    public static final HashMap<Character, String> rt = new HashMap<>();

    static {
        rt.put('А', "A");
        rt.put('а', "a");
        rt.put('Б', "B");
        rt.put('б', "b");
        rt.put('В', "V");
        rt.put('в', "v");
        rt.put('Г', "G");
        rt.put('г', "g");
        rt.put('Д', "D");
        rt.put('д', "d");
        rt.put('Е', "E");
        rt.put('е', "e");
        rt.put('Ё', "ë");
        rt.put('ё', "ë");
        rt.put('Ж', "Zh");
        rt.put('ж', "zh");
        rt.put('З', "Z");
        rt.put('з', "z");
        rt.put('И', "I");
        rt.put('и', "i");
        rt.put('Й', "Y");
        rt.put('й', "y");
        rt.put('К', "K");
        rt.put('к', "k");
        rt.put('Л', "L");
        rt.put('л', "l");
        rt.put('М', "M");
        rt.put('м', "m");
        rt.put('Н', "N");
        rt.put('н', "n");
        rt.put('О', "O");
        rt.put('о', "o");
        rt.put('П', "P");
        rt.put('п', "p");
        rt.put('Р', "R");
        rt.put('р', "r");
        rt.put('С', "S");
        rt.put('с', "s");
        rt.put('Т', "T");
        rt.put('т', "t");
        rt.put('У', "U");
        rt.put('у', "u");
        rt.put('Ф', "F");
        rt.put('ф', "f");
        rt.put('Х', "Kh");
        rt.put('х', "kh");
        rt.put('Ц', "Ts");
        rt.put('ц', "ts");
        rt.put('Ч', "Ch");
        rt.put('ч', "ch");
        rt.put('Ш', "Sh");
        rt.put('ш', "sh");
        rt.put('Щ', "Shch");
        rt.put('щ', "shch");
        rt.put('Ъ', "\u02ee");
        rt.put('ъ', "\u02ee");
        rt.put('Ы', "Y");
        rt.put('ы', "y");
        rt.put('Ь', "ʼ");
        rt.put('ь', "ʼ");
        rt.put('Э', "E");
        rt.put('э', "e");
        rt.put('Ю', "Yu");
        rt.put('ю', "yu");
        rt.put('Я', "Ya");
        rt.put('я', "ya");
        rt.put('І', "I");    // Ukrainian literary
        rt.put('і', "i");
        rt.put('\u0472', "ḟ");
        rt.put('\u0473', "ḟ");

        rt.put('\u0462', "Ě");
        rt.put('\u0463', "ě");
        // An empty value makes translit drop this character entirely.
        rt.put('\u0474', "");
        rt.put('\u0475', "ě");

    }

    /**
     * Shared by every caller, so each tranliterate call overwrites gloss and trans.
     */
    public static LangVector transset = new LangVector(null);

    public static void tranliterate(String s, LangVector lv) {
        transset.gloss = translit(s);
        transset.trans = transset.gloss;
    }

    public static void tranliterate(String s) {
        transset.gloss = translit(s);
        transset.trans = transset.gloss;
        // Only this overload sets bit 36, and nothing here clears it again.
        transset.svbits.set(36);
    }

    /**
     * Mapped characters are replaced, and unmapped ones are copied unless they belong to the
     * Combining Diacritical Marks block. So "Щука" gives "Shchuka". A "й" written as "и" plus a
     * combining breve gives "i", because the breve is dropped.
     */
    public static String translit(String in) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < in.length(); ++i) {
            char charat = in.charAt(i);
            String t = rt.get(charat);
            if (t != null) {
                out.append(t);
            } else {
                Character.UnicodeBlock of = Character.UnicodeBlock.of(charat);
                // UnicodeBlock.of returns null for unassigned code points, so those are kept like
                // any other unmapped character.
                if (of != Character.UnicodeBlock.COMBINING_DIACRITICAL_MARKS) {
                    out.append(charat);    /* if no translation, put the original character back */
                }
            }
        }
        return out.toString();
    }

}
