/*
 * Holds one attribute rule that LoadRules fills from an attributes block and stores in
 * Rule.attlist.
 */
package com.rallavo.EntityExtraction.genericrules;

public class AttributeRule {
    public String attributename;
    public String attributevalue;
    public boolean append=false;
    public int tokenoffset=-999;
    boolean useattribute=false;
    public String attributepick;    
}
