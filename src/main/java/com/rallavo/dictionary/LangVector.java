/*
 * Plain record for one dictionary entry: gloss, base form, definition, translation, four integer
 * scores, two flags, and a BitSet of token-type bits indexed up to TokenDefs.NUMTOKENTYPES. Every
 * constructor first runs the no-argument one for defaults, then copies a boolean array into svbits
 * or clones a given BitSet. DictionaryHashes later ORs extra bits into svbits in place.
 */
package com.rallavo.dictionary;

import com.rallavo.Tokenizing.TokenDefs;

import java.util.BitSet;

/* this is stuff retrieved from XML Dictionary entries */

public class LangVector
{

    public int langid;	// could be first ISO 639-2 type
    public String gloss;
    public String base;
    public String def;		// disambiguation for display
    public int polarity;
    public int mood;
    public int intensity;
    public int aspect;
    public boolean polarityAmplifier;
    public boolean negation;
    public BitSet svbits;
    public String trans;

    public LangVector()
    {
        langid = -1;	// first in ISO XML data (ISO-639-2 subset)
        gloss = null;	// null if no entry in dictionary
        base = null;
        def = null;
        // -999 is the default for polarity, mood, intensity and aspect whenever a constructor is
        // not given values for them.
        polarity = -999;
        mood = -999;
        intensity = -999;
        aspect = -999;
        polarityAmplifier = false;
        negation = false;
        // The size is only an initial capacity; bits at higher indexes can still be set.
        svbits = new BitSet(TokenDefs.NUMTOKENTYPES);
        trans = null;
    }

    public LangVector(String g)
    {
        this();
        gloss = g;
    }

    public LangVector(String g, boolean[] svt)
    {
        this();
        gloss = g;
        // svt must hold at least NUMTOKENTYPES elements, or an ArrayIndexOutOfBoundsException is
        // thrown; elements past that count are ignored.
        for (int i = 0; i < TokenDefs.NUMTOKENTYPES; i++)
        {
            if (svt[i])
            {
                svbits.set(i, svt[i]);
            }
        }
    }

    public LangVector(String g, boolean[] svt, String d, String t, int pol, int mood, int intensity, int aspect)
    {
        this();
        gloss = g;
        for (int i = 0; i < TokenDefs.NUMTOKENTYPES; i++)
        {
            if (svt[i])
            {
                svbits.set(i);
            }
        }
        def = d;
        trans = t;
        polarity = pol;
        this.mood = mood;
        this.aspect = aspect;
        this.intensity = intensity;
    }

    public LangVector(String g, BitSet bits, String d, String t, int pol, int mood, int intensity, int aspect)
    {
        this();
        gloss = g;
        // Cloning keeps later changes to the caller's BitSet and to this entry's bits independent
        // of each other.
        svbits = (BitSet) bits.clone();
        def = d;
        trans = t;
        polarity = pol;
        this.mood = mood;
        this.aspect = aspect;
        this.intensity = intensity;
    }

    public LangVector(String g, boolean[] svt, String d, String t)
    {
        this();
        gloss = g;
        for (int i = 0; i < TokenDefs.NUMTOKENTYPES; i++)
        {
            if (svt[i])
            {
                svbits.set(i);
            }
        }
        def = d;
        trans = t;
    }

    public void setVector(boolean[] svt)
    {
        // Clearing first makes svbits match svt exactly, dropping any bits set earlier, such as
        // those merged by the gloss pass.
        svbits.clear();
        for (int i = 0; i < TokenDefs.NUMTOKENTYPES; i++)
        {
            if (svt[i])
            {
                svbits.set(i, svt[i]);
            }
        }
    }

    public void setLangVector(String g, boolean[] svt)
    {
        gloss = g;
        // As in setVector, old bits are removed before the array is copied, so the result reflects
        // only svt.
        svbits.clear();
        for (int i = 0; i < TokenDefs.NUMTOKENTYPES; i++)
        {
            if (svt[i])
            {
                svbits.set(i, svt[i]);
            }
        }
    }
}
