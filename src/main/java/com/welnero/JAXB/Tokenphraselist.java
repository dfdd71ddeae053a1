/*
 * JAXB maps the public fields of tokenphraselist and its nested classes to child elements of the
 * same names. Every list starts empty, so a list that is never filled writes no elements rather
 * than failing. The int fields of TPtoken are always written, as 0 when unset.
 */
package com.welnero.JAXB;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Tokens with offsets relative to their sentence, the unique words, tokens and symbols, and one
 * phrase per sentence.
 */
@XmlRootElement(name = "tokenphraselist")
public class Tokenphraselist {

    public List<TPtoken> tokens = new ArrayList<>();
    public List<String> words = new ArrayList<>();
    public List<String> general = new ArrayList<>();
    public List<String> symbols = new ArrayList<>();
    public List<Phrase> phrases = new ArrayList<>();

    public static class TPtoken {

        public String t;
        public int s;
        public int e;
    }

    public static class Phrase {

        public String h;
        public List<String> p = new ArrayList<>();
        public List<String> t = new ArrayList<>();
    }
}
