/*
 * The key joins element and attribute name with no separator; with element Date and attname year
 * the key is Dateyear.
 */
package com.rallavo.Tokenizing;

/**
 * An attribute of a token type with its default value; key is the element name followed by the
 * attribute name.
 */
public class AttributeDef {

    public String key;
    public String attname;
    public String defaultvalue;

    public AttributeDef(String element, String attname, String defaultvalue) {
        this.key = element + attname;
        this.attname = attname;
        this.defaultvalue = defaultvalue;
    }
}
