/*
 * nv is sized from TokenDefs.NUMTOKENTYPES, so creating one loads the token table if it isn't
 * loaded yet.
 */
package com.rallavo.dictionary;

import com.rallavo.Tokenizing.TokenDefs;

/**
 * The normalized forms of a word, one per token type.
 */
public class Normals {

    public String normal;
    public String[] nv = new String[TokenDefs.NUMTOKENTYPES];
}
