/*
 * Holds one multi-token regex rule as read from XML: the pattern and its match flags, the token
 * types to set or clear on a match, attribute values to copy or set, and example strings checked
 * at load time. IdentifyMultiTokens compiles regexpattern with flags over the text and applies
 * nolonger, castto and attlist to the merged token. MultiTokenRuleset drops a rule whose
 * regexpattern equals one it already kept.
 */
package com.rallavo.EntityExtraction.REGEXrules.multitoken;

import com.rallavo.EntityExtraction.genericrules.AttributeRule;
import com.rallavo.Tokenizing.TokenDefs;

import java.util.regex.Pattern;

public class MultiTokenRule {
       /**
        * Set by the XML parser to the rule's index in its list when the rule closes; stays -1 for
        * rules built elsewhere.
        */
       public int sequence=-1;
       private String description="";
       public String regexpattern="";// parsed
       public String regexpatternraw="";// raw
       /**
        * The parser replaces this only when a flags element closes, so a rule without one compiles
        * case-insensitively.
        */
       public int flags = Pattern.CASE_INSENSITIVE;//we assume unless it says case_sensitive
       public boolean[] castto= new boolean[TokenDefs.NUMTOKENTYPES]; //semantic vector flags array. The flags to "set" to
       public String comment="Description of what a rule's regex should capture";
       public java.util.ArrayList<String> examples=new java.util.ArrayList<String>();
       public int weight=0;
       public String file="";
       public String ID="notset";
       /**
        * Token types cleared on a match before castto is applied; null means none are cleared.
        */
       boolean[] nolonger=null;
       /**
        * Entries whose tokenoffset is -999 give a literal attribute value applied by castTo; the
        * others copy the text of the token that many places after the first matched token. Null
        * when the rule had no attributes element.
        */
       java.util.ArrayList< AttributeRule >attlist=null;

       MultiTokenRule(String id)
       {
         this.ID=id;
       }
       public MultiTokenRule(){}

    public void setID(String a) {
        this.ID = a;
    }
    public String getID() {
        return ID;
    }
       public void setFile(String a) {
           this.file = a;
       }

       public String getFile() {
           return file;
       }
         public void setComment(String a) {
        this.comment = a;
    }
       public  void setExamples(java.util.ArrayList<String> a) {
        this.examples.addAll(a);
    }
    public  void setExample(String a){
        this.examples.add(a);
    }
    public  void setWeight(int a){
        this.weight=a;
    }
    public  String getComment( ){

        return(this.comment);
    }
    public  java.util.ArrayList<String> getExamples( ){

        return(this.examples);
    }
    public  int getWeight( ){

        return(this.weight);
    }
    public  int getFlags( ){

        return(this.flags);
    }
    public void setFlags(int f){
        flags=f;
    }
    public String getRegexpattern() {
        return regexpattern;
    }
    public void setRegexpattern(String r) {
        regexpatternraw=r;

       regexpattern=r;
        // A leading \b becomes "start of input or after whitespace", so "\bDr\." turns into
        // "(^|(?<=\s))Dr\.", which no longer matches after a hyphen; the unaltered text stays in
        // regexpatternraw.
        if(r.startsWith("\\b")) regexpattern="(^|(?<=\\s))"+r.substring(2);
    }
    public boolean[] getSemanticvector() {
        return castto;
    }

    public void setSemanticvector(boolean[] b) {
        this.castto = b;
    }
    public void printRule(){
        System.out.println("ID="+this.ID);
        System.out.println("file="+this.file);
        System.out.println("regexpattern="+this.regexpattern);
        System.out.println("flags="+this.flags);
        System.out.println("semanticvector:");
        for(int i=0;i<this.castto.length;i++) if(this.castto[i]) System.out.println("\tsemanticvector["+i+"]=true");
        System.out.println("comment="+this.comment);
        System.out.println("examples:");
    for (String a: this.examples)   System.out.println("\texample:"+a);
        System.out.println("weight="+this.weight);
        System.out.println("\n");

    }
	@Override
	public boolean equals(Object obj) {
        if (obj instanceof MultiTokenRule) {
            MultiTokenRule itr = (MultiTokenRule) obj;
            // Rules with equal processed patterns are equal whatever their IDs, types or files;
            // hashCode hashes only the same field.
            return (this.regexpattern.equals(itr.getRegexpattern()));
        }
		return false;
	}
  @Override
	public int hashCode() {
		int hash = 7;
		hash = 73 * hash + (this.regexpattern != null ? this.regexpattern.hashCode() : 0);
		return hash;
	}

    void setOrder(int i) {
     // the order is ignored
    }
     /**
     * @return the description
     */
    public String getDescription() {
        return description;
    }
     /**
     * @param a the description to set
     */
    public void setDescription(String a) {
        this.description=a;
    }
}
