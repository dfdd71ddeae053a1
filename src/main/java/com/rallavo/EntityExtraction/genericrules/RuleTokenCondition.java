package com.rallavo.EntityExtraction.genericrules;

import com.rallavo.Tokenizing.TokenDefs;

import java.util.ArrayList;

/**
 * Constraints on the token at offset from the matched position. mustnotbe starts all false, so
 * without ISNOT nothing is excluded.
 */
public class RuleTokenCondition {
    
    //offset can be negative or positive
    int offset;
    
    
    //if the token must be IS one of these semantic classes then they will be set to true
    boolean [] mustbe=null;
     
    
    //if the token cannot be one of theses semantic classes then they will be set to true
    boolean [] mustnotbe=new boolean[TokenDefs.NUMTOKENTYPES];
     
    //These arraies hold the set token indexes from the []'s above avoiding the need to enumerate through the boolean arrays
    ArrayList<Integer>mustbearray;
    ArrayList<Integer>mustnotbearray;
    
    /**
     * Null unless a literal appears inside IS or ISNOT respectively.
     */
    ArrayList<String>isliteralarray=null;      
    ArrayList<String>isnotliteralarray=null;
  
}
