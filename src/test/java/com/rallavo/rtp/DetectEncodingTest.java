/*
 * Checks DetectEncoding.guessEncoding on byte-order marks, on unmarked UTF-8 and Latin-1 text, and
 * under a forced override; each call also sets the static BOMlength, read right after it.
 */
package com.rallavo.rtp;

import static org.junit.Assert.assertEquals;

import com.rallavo.rtp.DetectEncoding.DetectEncoding;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class DetectEncodingTest {

    /**
     * Takes ints so byte values above 127 can be written as hex literals; the cast keeps the low
     * eight bits.
     */
    private static ByteBuffer bytes(int... b) {
        byte[] a = new byte[b.length];
        for (int i = 0; i < b.length; i++) {
            a[i] = (byte) b[i];
        }
        return ByteBuffer.wrap(a);
    }

    @Test
    public void guessesFromMarksAndContent() {
        assertEquals("UTF-8", DetectEncoding.guessEncoding(bytes(0xEF, 0xBB, 0xBF, 'a', 'b', 'c', 'd', 'e')));
        assertEquals(3, DetectEncoding.BOMlength);
        assertEquals("UTF-16LE", DetectEncoding.guessEncoding(bytes(0xFF, 0xFE, 'a', 0, 'b', 0, 'c', 0)));
        assertEquals(2, DetectEncoding.BOMlength);
        assertEquals("UTF-8", DetectEncoding.guessEncoding(ByteBuffer.wrap("naïve café text".getBytes(StandardCharsets.UTF_8))));
        assertEquals(0, DetectEncoding.BOMlength);
        // The same words in Latin-1 leave lone high bytes that form no valid UTF-8 sequence, so
        // the guess falls back to ISO-8859-1.
        assertEquals("ISO-8859-1", DetectEncoding.guessEncoding(ByteBuffer.wrap("na\u00efve caf\u00e9 text".getBytes(StandardCharsets.ISO_8859_1))));
    }

    @Test
    public void overrideWinsUntilReset() {
        try {
            DetectEncoding.overideDetectedEncoding("UTF-16LE");
            assertEquals("UTF-16LE", DetectEncoding.guessEncoding(ByteBuffer.wrap("plain ascii".getBytes(StandardCharsets.US_ASCII))));
            assertEquals(0, DetectEncoding.BOMlength);
            // The override fixes the name returned, but the mark is still measured, so callers can
            // skip it.
            assertEquals("UTF-16LE", DetectEncoding.guessEncoding(bytes(0xFF, 0xFE, 'a', 0, 'b', 0, 'c', 0)));
            assertEquals(2, DetectEncoding.BOMlength);
        } finally {
            // The override is static state; resetting it in finally keeps a failed assertion from
            // leaking it into later tests.
            DetectEncoding.resetDetectedEncoding(null);
        }
        assertEquals("UTF-8", DetectEncoding.guessEncoding(ByteBuffer.wrap("plain ascii".getBytes(StandardCharsets.US_ASCII))));
    }
}
