/*
 * Mutable holder for an entity's type fields and a list of attribute name/value pairs, which the
 * constructor creates empty.
 */
package com.rallavo.dictionary;

import java.util.ArrayList;

public class EntityAtribute
{
    public class attribpair
    {
        public String AttName;
        public String AttValue;
    }

    public EntityAtribute()
    {
        attp = new ArrayList<attribpair>();
    }
    public ArrayList<attribpair> attp;
    public int etype;
    public String Entitytype;
    public String EAttribute;
}
