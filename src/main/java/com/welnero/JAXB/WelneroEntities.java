/*
 * JAXB writes the root element entities from the four public lists, with each item as a repeated
 * child element of that name. Meta is a plain name and value pair, used both for the document's
 * meta data and, through att, for the attributes of one entity.
 */
package com.welnero.JAXB;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * The entities of a document, their synonyms, the document's meta data and its code blocks.
 */
@XmlRootElement(name = "entities")
public class WelneroEntities {

    public List<EntityItem> entity = new ArrayList<>();
    public List<Syn> syn = new ArrayList<>();
    public List<Meta> meta = new ArrayList<>();
    public List<CodeBlock> codeblock = new ArrayList<>();

    public static class EntityItem {

        public String text;
        public String type;
        public List<String> types = new ArrayList<>();
        /**
         * Integer rather than int because a Java list cannot hold primitives; each value is
         * written as its own offset element.
         */
        public List<Integer> offset = new ArrayList<>();
        public int count;
        public int salience;
        /**
         * Reuses Meta, so each attribute is the same name and value pair as a document meta entry.
         */
        public List<Meta> att = new ArrayList<>();
    }

    public static class Syn {

        public String term;
        public String synonyms;
        public String gloss;
        public String base;
    }

    public static class Meta {

        public String name;
        public String value;
    }

    public static class CodeBlock {

        public String name;
        public int count;
    }
}
