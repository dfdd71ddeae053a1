/*
 * JAXB nests the psolist and entities objects as child elements of welneroout, along with one
 * translation element per Translation; a null psolist or entities is left out.
 */
package com.welnero.JAXB;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * The output of a document: its parts of speech, its entities and the English of its tokens.
 */
@XmlRootElement(name = "welneroout")
public class WelneroOut {

    public PSOlist psolist;
    public WelneroEntities entities;
    public List<Translation> translation = new ArrayList<>();

    public static class Translation {

        public String t;
        public String english;
    }
}
