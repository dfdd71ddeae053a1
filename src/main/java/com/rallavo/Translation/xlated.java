/*
 * A plain record filled by lookupSymantics; langid stays -1 when no language gave a gloss.
 */
package com.rallavo.Translation;

/**
 * A token and its English.
 */
public class xlated {

    public String original;
    public String english;
    public int langid;
}
