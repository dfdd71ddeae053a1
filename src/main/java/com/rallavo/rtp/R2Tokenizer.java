/*
 * Returns one raw token per gettoken call, moving pos through [start, end) by absolute index and
 * leaving the buffer's own position alone. Each call takes the first case that fits: pending
 * trailing marks, newline, whitespace run, tag, single CJK character, listed punctuation, and
 * otherwise a chunk up to the next stop character, which is a number when it begins with a digit.
 */
package com.rallavo.rtp;

import java.nio.CharBuffer;

/**
 * Splits a range of a CharBuffer into raw tokens. Offsets are absolute indexes into the buffer,
 * so they are document offsets.
 */
public class R2Tokenizer {

    public enum TType {
        TT_WORD, TT_NUMBER, TT_PUNCT, TT_WHITE, TT_EOL, TT_TAG, TT_EOF
    }

    public static class Token {

        public TType type;
        public String sval;
        public int offset;

        Token(TType type, String sval, int offset) {
            this.type = type;
            this.sval = sval;
            this.offset = offset;
        }
    }

    /**
     * These always stand alone as TT_PUNCT and also end a chunk; '<' is listed so that a '<' not
     * opening a tag is split off.
     */
    private static final String PUNCT = "()[]{}\"“”«»<";

    /**
     * Sentence marks that a number chunk leaves behind when they end it.
     */
    private static final String TRAILING = ".,;:!?";

    private final CharBuffer cb;
    private int pos;
    private final int end;
    /**
     * End of the trailing sentence marks cut off a number chunk; each comes as its own TT_PUNCT.
     */
    private int trailingEnd;

    public R2Tokenizer(CharBuffer cb) {
        // Covers 0 to the limit, whatever the buffer's current position.
        this(cb, 0, cb.limit());
    }

    public R2Tokenizer(CharBuffer cb, int start, int end) {
        this.cb = cb;
        this.pos = start;
        this.end = end;
    }

    /**
     * CJK ideographs, Hiragana, Katakana, the U+3000 block and full-width forms stand alone as
     * one-character words.
     */
    public static boolean singleCharWord(char c) {
        Character.UnicodeBlock b = Character.UnicodeBlock.of(c);
        return b == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || b == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || b == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || b == Character.UnicodeBlock.HIRAGANA
                || b == Character.UnicodeBlock.KATAKANA
                || b == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || b == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
    }

    private static boolean isWhite(char c) {
        // Newline and U+3000 are left out: newline becomes TT_EOL, and U+3000 is in the CJK
        // symbols block, so it comes out as a one-character word.
        return c != '\n' && c != '\u3000' && (Character.isWhitespace(c) || Character.isSpaceChar(c));
    }

    private boolean stops(char c) {
        // '.' and ',' are not stops, so 3.14 or a.b stays one chunk.
        return c == '\n' || isWhite(c) || singleCharWord(c) || PUNCT.indexOf(c) >= 0;
    }

    /**
     * Index of the '>' that closes a tag opened at start, or -1.
     */
    private int tagEnd(int start) {
        // A tag needs a letter, '/' or '!' right after '<' and a '>' before the next newline or
        // end; otherwise '<' falls through to punctuation.
        if (start + 1 >= end) {
            return -1;
        }
        char n = cb.get(start + 1);
        if (!Character.isLetter(n) && n != '/' && n != '!') {
            return -1;
        }
        for (int i = start + 1; i < end; i++) {
            char c = cb.get(i);
            if (c == '>') {
                return i;
            }
            if (c == '\n') {
                return -1;
            }
        }
        return -1;
    }

    private Token make(TType type, int start) {
        // Copies chars from start up to pos by absolute index, so the text and offset refer to the
        // buffer itself.
        StringBuilder sb = new StringBuilder(pos - start);
        for (int i = start; i < pos; i++) {
            sb.append(cb.get(i));
        }
        return new Token(type, sb.toString(), start);
    }

    public Token gettoken() {
        if (pos >= end) {
            // pos does not move here, so every later call returns TT_EOF again.
            return new Token(TType.TT_EOF, "", end);
        }
        int start = pos;
        char c = cb.get(pos);
        // trailingEnd is only set after a number, and each mark between the cut number and
        // trailingEnd comes out as its own TT_PUNCT.
        if (pos < trailingEnd) {
            pos++;
            return make(TType.TT_PUNCT, start);
        }
        if (c == '\n') {
            pos++;
            return make(TType.TT_EOL, start);
        }
        if (isWhite(c)) {
            while (pos < end && isWhite(cb.get(pos))) {
                pos++;
            }
            return make(TType.TT_WHITE, start);
        }
        if (c == '<') {
            int close = tagEnd(pos);
            if (close > 0) {
                pos = close + 1;
                return make(TType.TT_TAG, start);
            }
        }
        if (singleCharWord(c)) {
            pos++;
            return make(TType.TT_WORD, start);
        }
        if (PUNCT.indexOf(c) >= 0) {
            pos++;
            return make(TType.TT_PUNCT, start);
        }
        // Letters and digits run together to the next stop, so 12abc is one number and abc12 one
        // word.
        while (pos < end && !stops(cb.get(pos))) {
            pos++;
        }
        if (!Character.isDigit(c)) {
            return make(TType.TT_WORD, start);
        }
        // For 3.5!? then a space, trailingEnd falls after '?', pos backs up over '?' and '!', and
        // the calls return number 3.5, then ! and ? as punctuation.
        trailingEnd = pos;
        while (pos > start + 1 && TRAILING.indexOf(cb.get(pos - 1)) >= 0) {
            pos--;
        }
        return make(TType.TT_NUMBER, start);
    }
}
