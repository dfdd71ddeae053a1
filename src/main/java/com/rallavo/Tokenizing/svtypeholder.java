/*
 * Equality and hash code use only Label, so holders with the same label but different descriptions
 * are equal, and two null labels are equal too.
 */
package com.rallavo.Tokenizing;

import java.util.Objects;

/**
 * One token type of TokenDefs.xml: its label (the element name) and description.
 */
public class svtypeholder {

    public String Description;
    public String Label;

    @Override
    public boolean equals(Object obj) {
        return obj instanceof svtypeholder && Objects.equals(Label, ((svtypeholder) obj).Label);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(Label);
    }
}
