/*
 * Maps language names to ids by their index in LanguageNames and guesses languages from scripts
 * alone. Each letter's Unicode script picks one fixed language, so every Latin letter counts as
 * English and every Cyrillic letter as Russian. langID tallies those picks over a whole text,
 * taken either as chars or as a stream that it decodes.
 */
package com.welnero.rli;

import com.rallavo.rtp.DetectEncoding.DetectEncoding;
import com.rallavo.rtp.HashMapUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Language names and ids, and language identification by the script of the letters.
 */
public class LanguageID {

    /**
     * The index is the language id.
     */
    public static final String[] LanguageNames = {
        "English", "French", "German", "Spanish", "Italian", "Portuguese", "Dutch", "Swedish", "Polish",
        "Russian", "Ukrainian", "Czech", "Turkish", "Arabic", "Hebrew", "Greek", "Chinese", "Japanese",
        "Thai", "Hindi", "Persian", "Urdu", "Bengali", "Vietnamese", "Indonesian", "Malay", "Romanian",
        "Hungarian", "Finnish", "Danish", "Norwegian", "Armenian", "Georgian", "Korean"};

    public static int getLangID(String name) {
        for (int i = 0; i < LanguageNames.length; i++) {
            // Compares case-insensitively after trimming the argument, so ' greek ' gives 15 and
            // an unknown name gives -1.
            if (LanguageNames[i].equalsIgnoreCase(name.trim())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the name for an id, as getLangName does, not an id.
     */
    public static String getLangID(int id) {
        return getLangName(id);
    }

    public static String getLangName(int id) {
        // Any id outside 0 to LanguageNames.length - 1, including the -1 from lookups, gives null.
        return id >= 0 && id < LanguageNames.length ? LanguageNames[id] : null;
    }

    /**
     * The language that the script of a letter maps to, or -1 for a character that is no letter
     * or of no mapped script.
     */
    public static int langOf(int codePoint) {
        if (!Character.isLetter(codePoint)) {
            return -1;
        }
        // Each case looks its id up by name; for example, 'ж' gives Russian, 9. Languages that
        // share a script with another, such as French or Persian, are never returned.
        switch (Character.UnicodeScript.of(codePoint)) {
            case LATIN: return getLangID("English");
            case CYRILLIC: return getLangID("Russian");
            case GEORGIAN: return getLangID("Georgian");
            case HANGUL: return getLangID("Korean");
            case HAN: return getLangID("Chinese");
            case HIRAGANA: case KATAKANA: return getLangID("Japanese");
            case ARABIC: return getLangID("Arabic");
            case HEBREW: return getLangID("Hebrew");
            case GREEK: return getLangID("Greek");
            case THAI: return getLangID("Thai");
            case DEVANAGARI: return getLangID("Hindi");
            default: return -1;
        }
    }

    public ArrayList langID(InputStream is) throws IOException {
        ByteBuffer bbuf = ByteBuffer.wrap(is.readAllBytes());
        // Reads the stream to its end without closing it, then decodes from BOMlength after the
        // guess, as CoreProcess.decode does.
        String encoding = DetectEncoding.guessEncoding(bbuf);
        bbuf.position(DetectEncoding.BOMlength);
        return langID(Charset.forName(encoding).decode(bbuf));
    }

    /**
     * Map.Entry (language id, letter count) for each language found, highest count first. Reads
     * the buffer from its position with relative get().
     */
    public ArrayList langID(CharBuffer cb) {
        HashMap<Integer, Integer> counts = new HashMap<>();
        while (cb.hasRemaining()) {
            // Each char is tested alone, so a letter stored as a surrogate pair is not seen as a
            // letter and is not counted here, unlike in CoreProcess.setLanguages.
            int lang = langOf(cb.get());
            if (lang >= 0) {
                counts.merge(lang, 1, Integer::sum);
            }
        }
        // An empty or letterless text gives an empty list. The position is left at the limit, so
        // callers rewind before using the buffer again.
        return new HashMapUtils().getValueSortedMap(counts);
    }
}
