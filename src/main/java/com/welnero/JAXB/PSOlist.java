/*
 * JAXB binds the root element psolist to this class through its public fields: each field becomes
 * a child element of the same name, each list becomes a run of repeated elements, and a null
 * string is left out.
 */
package com.welnero.JAXB;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Parts of speech of a document: each token with its types, the types found, the most frequent
 * part of speech, the mean polarity and the phrases that carry one.
 */
@XmlRootElement(name = "psolist")
public class PSOlist {

    public List<PSOtoken> token = new ArrayList<>();
    public List<String> filter = new ArrayList<>();
    public String pos;
    /**
     * A primitive, so it is always written, as 0.0 when never set.
     */
    public double sentiment;
    public List<String> phrase = new ArrayList<>();

    public static class PSOtoken {

        public String t;
        public String pos;
        public List<String> f = new ArrayList<>();
    }
}
