/*
 * Classifies each char by Character.UnicodeBlock and counts it under the index of that block's
 * name in codeblockNames; the last index, OTHER, takes every block not in the list.
 */
package com.welnero.rli;

import java.nio.CharBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Counts the characters of a text per Unicode block.
 */
public class CodeBlockID {

    /**
     * Public and mutable; the indexes used as map keys, and the OTHER slot as the last entry,
     * depend on this order and length.
     */
    public static String[] codeblockNames = {
        "BASIC_LATIN", "LATIN_1_SUPPLEMENT", "LATIN_EXTENDED_A", "CYRILLIC", "GEORGIAN", "HANGUL_SYLLABLES",
        "CJK_UNIFIED_IDEOGRAPHS", "HIRAGANA", "KATAKANA", "ARABIC", "HEBREW", "GREEK", "THAI", "DEVANAGARI", "OTHER"};

    private static final List<String> NAMES = Arrays.asList(codeblockNames);

    /**
     * Index into codeblockNames to the number of characters of that block; reads the buffer from
     * its position with relative get().
     */
    public HashMap<Integer, Integer> idCharBuffer(CharBuffer cb) {
        // Leaves the position at the limit, so callers rewind before reading the buffer again.
        HashMap<Integer, Integer> counts = new HashMap<>();
        while (cb.hasRemaining()) {
            Character.UnicodeBlock block = Character.UnicodeBlock.of(cb.get());
            // Unassigned chars have a null block and count as OTHER. So does any block outside the
            // list, such as each half of a surrogate pair, so one emoji adds 2. For example, 'Aé'
            // gives {0=1, 1=1}.
            int i = block == null ? -1 : NAMES.indexOf(block.toString());
            counts.merge(i < 0 ? codeblockNames.length - 1 : i, 1, Integer::sum);
        }
        return counts;
    }
}
