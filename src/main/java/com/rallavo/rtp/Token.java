/*
 * A mutable token whose end offset is worked out once, from the raw text length, in the
 * three-argument constructor and can be overridden with setOffend. clone is shallow, so a copy
 * shares the langIDs list with the original.
 */
package com.rallavo.rtp;

import java.util.ArrayList;

/**
 * A token of the text with its document offsets and whitespace flags.
 */
public class Token implements Cloneable {

    public String rawtoken;
    public int tokentype;
    public int offset;
    public int offend;
    public boolean leadingwhite;
    public boolean trailingwhite;
    public int languageID = -1;
    public ArrayList<Integer> langIDs = new ArrayList<>();

    public Token() {
    }

    public Token(String rawtoken, int tokentype, int offset) {
        this.rawtoken = rawtoken;
        this.tokentype = tokentype;
        this.offset = offset;
        // cat at offset 10 gives offend 13; changing rawtoken later does not update it.
        this.offend = offset + rawtoken.length();
    }

    public int getOffend() {
        return offend;
    }

    public void setOffend(int offend) {
        this.offend = offend;
    }

    public String getThetoken() {
        return rawtoken;
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
