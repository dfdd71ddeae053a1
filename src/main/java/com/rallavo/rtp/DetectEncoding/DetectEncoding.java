/*
 * Guesses a charset name for a byte buffer and records in BOMlength how many leading mark bytes go
 * with it. guessEncoding first honours an override set by overideDetectedEncoding, then looks for
 * a leading byte-order mark, then scans for UTF-8 multi-byte patterns, and finally returns the
 * first candidate whose strict decoder accepts the whole buffer. All state is static and shared by
 * every caller, so BOMlength must be read before the next call resets it.
 */
package com.rallavo.rtp.DetectEncoding;

import com.welnero.WelneroProperties.RProps;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;

public class DetectEncoding {

    /**
     * Mark length found by the last guessEncoding call (3, 4 or 2), else 0; callers can skip this
     * many bytes before decoding.
     */
    public static int BOMlength = 0;
      
    private static String defaultCharset = "UTF-8";
    
        static {
        // Runs once at class load; a null from RProps keeps UTF-8 as the default.
        if (RProps.getDefaultencoding()!=null) {
            defaultCharset = RProps.getDefaultencoding();
            
        }
    }
    
    /**
     * When non-null, guessEncoding returns this name without scanning, so it beats every detection
     * step below.
     */
    private static String overide = null;
    
    
    private static byte [] buffer = null;
    private static int size = 80 * 1024;
    
    
    /**
     * Changes the fallback for every later guessEncoding call; an override set with
     * overideDetectedEncoding still wins over it.
     */
    public static void overideDefaultEncoding(String charset) {
        defaultCharset = charset;
    }
    
    
    /**
     * Synchronized because it writes the static buffer, size and BOMlength. size is the buffer's
     * limit, the bytes it holds.
     */
    public static synchronized String guessEncoding(ByteBuffer bbuf) {
        // The limit, not the capacity, bounds the bytes considered.
        bbuf.rewind();
        size=bbuf.limit();
        
        // An array-backed buffer is read through its backing array with no copy; otherwise size
        // bytes are copied into a fresh array.
        if (bbuf.hasArray()) { //true if this buffer is backed by an array otherwise false
            buffer = bbuf.array();
        } else {
            buffer = new byte [size];    
            bbuf.get(buffer,0,size);
        }
        
        // Reset first so an earlier call's mark length never leaks into this result.
        BOMlength=0;
        
        // With an override, a mark counts only if it belongs to the overriding charset; otherwise
        // the override is returned with BOMlength 0, e.g. override "UTF-16LE" on data starting
        // with the UTF-8 mark returns "UTF-16LE" and 0.
        if (overide!=null) {
            if (overide.equals("UTF-8") && hasUTF8Bom(buffer)) {
                BOMlength = 3;
                return "UTF-8";
            } else if (overide.equals("X-ISO-10646-UCS-4-3412") && hasUCS4_3412Bom(buffer)) {
                BOMlength = 4;
                return "X-ISO-10646-UCS-4-3412";
            } else if (overide.equals("UTF-32LE") && hasUTF32LEBom(buffer)) {
                BOMlength = 4;
                return "UTF-32LE";
            } else if (overide.equals("X-ISO-10646-UCS-4-2143") && hasUCS4_2143Bom(buffer)) {
                BOMlength = 4;
                return "X-ISO-10646-UCS-4-2143";
            } else if (overide.equals("UTF-16BE") && hasUTF16BEBom(buffer)) {
                BOMlength = 2;
                return "UTF-16BE";
            } else if (overide.equals("UTF-16LE") && hasUTF16LEBom(buffer)) {
                BOMlength = 2;
                return "UTF-16LE";
            }
            return overide;
        }
        
        // Buffers under 6 bytes also skip the mark checks, so a buffer holding only the 3-byte
        // UTF-8 mark returns defaultCharset with BOMlength 0.
        if (size < 6) {
            return defaultCharset;
        }
        
         bbuf.rewind(); 
         // Order matters: the pattern in hasUTF32LEBom begins with the two bytes hasUTF16LEBom
         // tests, and hasUCS4_3412Bom begins with those of hasUTF16BEBom, so the 4-byte checks run
         // first or a 4-byte mark would be reported as a 2-byte one.
         if (hasUTF8Bom(buffer)) {
             BOMlength=3;
             return "UTF-8";
         }
         if (hasUCS4_3412Bom(buffer)) {
             BOMlength=4;
             return "X-ISO-10646-UCS-4-3412";
         }
         if (hasUTF32LEBom(buffer)) {
             BOMlength=4;
             return "UTF-32LE";
         }
         if (hasUCS4_2143Bom(buffer)) {
             BOMlength=4;
             return "X-ISO-10646-UCS-4-2143";
         }
         if (hasUTF16BEBom(buffer)) {
             BOMlength=2;
             return "UTF-16BE";
         }
         if (hasUTF16LEBom(buffer)) {
             BOMlength=2;
             return "UTF-16LE";
        }
        
        boolean highOrderBit = false;  // if the file has any high order byte
        boolean validU8Char = true;  // if all non-ascii char sequence is legal UTF-8     
        
        int length = size;
                
        // The bound keeps buffer[i + 5] inside the array, so the last 6 bytes are never examined
        // as a lead byte. A lead whose continuation bytes check out moves i past them: bytes -61,
        // -87, 65 match a two-byte sequence, i++ skips -87 and the loop's own i++ lands on 65. The
        // first bad sequence ends the scan.
        for (int i = 0; i < length - 6; i++) {
            byte b0 = buffer[i];
            byte b1 = buffer[i + 1];
            byte b2 = buffer[i + 2];
            byte b3 = buffer[i + 3];
            byte b4 = buffer[i + 4];
            byte b5 = buffer[i + 5];
            if (b0 < 0) {
                // a high order byte is found
                // it should be either a malformed UTF-8 file
                // or a file in some national encoding, like GBK, ISO-8859-1 etc
                highOrderBit = true;
             
                // check if it is a valid UTF-8 encoded character
                if (isTwoBytesSequence(b0)) {
                    if (isContinuationChar(b1)) {
                    i++;
                    } else {
                        validU8Char = false;
                    }
                } else if (isThreeBytesSequence(b0)) {
                    if (isContinuationChar(b1) && isContinuationChar(b2)) {
                    i += 2;
                    } else {
                        validU8Char = false;
                    }
                } else if (isFourBytesSequence(b0)) {
                    if (isContinuationChar(b1) && isContinuationChar(b2) && isContinuationChar(b3)) {
                    i += 3;
                    } else {
                        validU8Char = false;
                    }
                } else if (isFiveBytesSequence(b0)) {
                    if (isContinuationChar(b1) && isContinuationChar(b2) && isContinuationChar(b3) && isContinuationChar(b4)) {
                    i += 4;
                    } else {
                        validU8Char = false;
                    }
                } else if (isSixBytesSequence(b0)) {
                    if (isContinuationChar(b1) && isContinuationChar(b2) && isContinuationChar(b3) && isContinuationChar(b4)
                            && isContinuationChar(b5)) {
                    i += 5;
                    } else {
                        validU8Char = false;
                    }
                } else {
                    validU8Char = false;
                }
            }
            if (!validU8Char) {
                break;
            }
        }
        
        // Each decode moves bbuf's position, so it is reset to 0 before every attempt; a decoder
        // from newDecoder reports malformed input by throwing CharacterCodingException. A US-ASCII
        // success still returns defaultCharset, and ISO-8859-1 is returned when both fail.
        if (!highOrderBit) {
            try {
                bbuf.position(0);
                Charset.forName(defaultCharset).newDecoder().decode(bbuf);
                return defaultCharset;
                // no high order ascii, and US-ASCII no need to go to the rest
            } catch (CharacterCodingException ex) {
                try {
                    bbuf.position(0);
                    Charset.forName("US-ASCII").newDecoder().decode(bbuf);
                    return defaultCharset;
                } catch (CharacterCodingException ex2) {
                    return "ISO-8859-1";
                }
            }
        }
        // Only well-formed lead and continuation patterns were seen, so a full strict UTF-8 decode
        // confirms the guess; if it throws, the chain below tries defaultCharset, then the
        // file.encoding charset, then US-ASCII, then ISO-8859-1.
        if (validU8Char) {
            try {
                bbuf.position(0);
                Charset.forName("UTF-8").newDecoder().decode(bbuf);
                return "UTF-8";
            } catch (CharacterCodingException ex) {
            }
        }
        try {
            bbuf.position(0);
            Charset.forName(defaultCharset).newDecoder().decode(bbuf);
            return defaultCharset;
        } catch (CharacterCodingException ex) {
            try {
                bbuf.position(0);
                Charset.forName(getDefaultSystemCharset()).newDecoder().decode(bbuf);
                return getDefaultSystemCharset();
            } catch (CharacterCodingException ex2) {
                try {
                    bbuf.position(0);
                    Charset.forName("US-ASCII").newDecoder().decode(bbuf);
                    return defaultCharset;
                } catch (CharacterCodingException ex1) {
                    return "ISO-8859-1";
                }
            }
        }


    }
    
    
     // ################# Private implementation details ##################
    
    private static boolean isContinuationChar(byte b) {
        // As signed bytes, -128..-65 are 0x80..0xBF, the UTF-8 continuation bytes of form
        // 10xxxxxx.
        return -128 <= b && b <= -65;
    }

    private static boolean isTwoBytesSequence(byte b) {
        // 0xC0..0xDF, leads of form 110xxxxx.
        return -64 <= b && b <= -33;
    }

    private static boolean isThreeBytesSequence(byte b) {
        // 0xE0..0xEF, leads of form 1110xxxx.
        return -32 <= b && b <= -17;
    }

    private static boolean isFourBytesSequence(byte b) {
        // 0xF0..0xF7, leads of form 11110xxx.
        return -16 <= b && b <= -9;
    }

    private static boolean isFiveBytesSequence(byte b) {
        return -8 <= b && b <= -5;
    }

    private static boolean isSixBytesSequence(byte b) {
        // 0xFC..0xFD; 0xFE and 0xFF match no lead test, so they end the scan as invalid.
        return -4 <= b && b <= -3;
    }
    
    
    /**
     * Second fallback in guessEncoding, after defaultCharset fails to decode.
     */
    public static String getDefaultSystemCharset() {
        return System.getProperty("file.encoding");
    }

    /**
     * Search for UTF-8 byte-order mark (BOM)
     * @param bom
     * @return
     */
    private static boolean hasUTF8Bom(byte[] bom) {
        // A buffer shorter than the mark has none.
        return    (bom.length >= 3 && bom[0] == (byte) 0xEF
                && bom[1] == (byte) 0xBB
                && bom[2] == (byte) 0xBF);
    }
    
       /**
        * The (byte) casts turn 254 and 255 into the signed values -2 and -1 that a byte array
        * holds; each checker tests the length first so a short array gives false.
        */
       private static boolean hasUCS4_2143Bom(byte[] bom) {
        return    (bom.length >= 4 && bom[0] == (byte) 0
                && bom[1] == (byte) 0
                && bom[2] == (byte) 255
                && bom[3] == (byte) 254);
    }
       
        private static boolean hasUCS4_3412Bom(byte[] bom) {
        return    (bom.length >= 4 && bom[0] == (byte) 254
                && bom[1] == (byte) 255
                && bom[2] == (byte) 0
                && bom[3] == (byte) 0);
    }
        
        private static boolean hasUTF32LEBom(byte[] bom) {
        return    (bom.length >= 4 && bom[0] == (byte) 255
                && bom[1] == (byte) 254
                && bom[2] == (byte) 0
                && bom[3] == (byte) 0);
    }
      private static boolean hasUTF16LEBom(byte[] bom) {
        return    (bom.length >= 2 && bom[0] == (byte) 255
                && bom[1] == (byte) 254);
                
    }
    private static boolean hasUTF16BEBom(byte[] bom) {
        return    (bom.length >= 2 && bom[0] == (byte) 254
                && bom[1] == (byte) 255);               
    }
    
    /**
     * guessEncoding returns this name as given on every later call until resetDetectedEncoding
     * runs.
     */
    public static void overideDetectedEncoding(String defaultFileEncoding) {
        overide=defaultFileEncoding;
    }
    
        /**
         * The next guessEncoding call detects again.
         */
        public static void resetDetectedEncoding(String fileencoding) {
        overide=null;
    }
       
}
