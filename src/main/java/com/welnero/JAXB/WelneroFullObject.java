/*
 * JAXB writes welnerofull as a run of sentence elements, each holding its token elements in list
 * order. The primitive fields of FullToken are always written, as 0 or false when never set, while
 * null strings are left out.
 */
package com.welnero.JAXB;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * The sentences of a document, each with its tokens.
 */
@XmlRootElement(name = "welnerofull")
public class WelneroFullObject {

    public List<Sentence> sentence = new ArrayList<>();

    public static class Sentence {

        public List<FullToken> token = new ArrayList<>();
    }

    public static class FullToken {

        public String t;
        public int s;
        public int e;
        public List<String> sv = new ArrayList<>();
        public String gloss;
        public String base;
        public int salience;
        public boolean entity;
    }
}
