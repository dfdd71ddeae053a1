package com.rallavo.dictionary;

import com.rallavo.Tokenizing.TokenDefs;

/**
 * Represents a dictionary word and its semantic vector
 */
public class Word {
    /** word on presentation in English */
    public String English = null;
    /** The bit map of semantic vectors */
    public boolean[] sv = new boolean[TokenDefs.NUMTOKENTYPES];
}
