/*
 * Holds one parsed rule: its ID, order, combine value, description, word order, optional language
 * set, castto and nolonger class flags, attribute rules and per-offset token conditions. LoadRules
 * fills the package-private fields directly while parsing, and Rules.preprules later derives index
 * lists from the token conditions.
 */
package com.rallavo.EntityExtraction.genericrules;

import com.rallavo.Tokenizing.TokenDefs;
import com.welnero.rli.WordOrder;

import java.util.ArrayList;
import java.util.HashSet;

public class Rule {
    
    //Position of the rule across all loaded rulesets
    public int sequence=-1;
    
    
    private String description="";
            
    /**
     * Stays -1 unless the rule file has an order element.
     */
    int order=-1;
    String ID;
    
    //if a langconstraint for a rule exist it will be here
    HashSet<Integer>langs;
    
    
    WordOrder.WOrder wo=null;
    int combine;

    public String getID() {
        return ID;
    }

    public void setID(String rulenumber) {
        this.ID = rulenumber;
    }

    public int getCombine() {
        return combine;
    }

    public void setCombine(int combine) {
        this.combine = combine;
    }
    
    boolean orNotAnd=false;
         
    /**
     * All false until an sv inside result replaces it.
     */
    boolean []castto=new boolean[TokenDefs.NUMTOKENTYPES];
    /**
     * Null unless the rule has a nolonger block.
     */
    boolean []nolonger=null;
    private boolean nolongerALL=false;
    
    ArrayList<AttributeRule> attlist=null;
    
    ArrayList<RuleTokenCondition> rtc=new ArrayList<>();
    
    public Rule(String rulenumber){
        ID=rulenumber;
    }
    
    void setOrder(int i){
        order=i;
    }

    public WordOrder.WOrder getWo() {
        return wo;
    }

    public void setWo(WordOrder.WOrder wo) {
        this.wo = wo;
    }

   

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isNolongerALL() {
        return nolongerALL;
    }

    public void setNolongerALL(boolean nolongerALL) {
        this.nolongerALL = nolongerALL;
    }
    
 
}
