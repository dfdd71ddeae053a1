package com.rallavo.Tokenizing;

import com.rallavo.rtp.Token;

import java.util.BitSet;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A score of -999 means it has not been set.
 */
public class TheToken extends Token implements Cloneable {
    // regex to find all floating numbers in a string
    static Pattern alphanumeric = Pattern.compile("[-+]?[0-9]*\\.?[0-9]+([eE][-+]?[0-9]+)?");
    static Pattern numbers = Pattern.compile("(^|(?<=\\s))[-+]?[0-9]*\\.?[0-9]+([eE][-+]?[0-9]+)?$");

    public static final double ampFactor = 0.5;
    
    public TheToken() {
        
    }
        // tokens
    public String token=null;
    public String hm=null; // holds any regex matched data for this token, null = not found
    public boolean isAnEntity = false; // true if value is an entity, false if not and/or value is unknown
    public int count=0;
    
    // generic properties and data about the token
    public double polarity=-999;
    public double mood=-999;
    public double aspect=-999;
    public double intensity=-999;
    
    public boolean polarityAmplifier=false;
    public boolean negation=false;
    public int salience=-1;
    public BitSet sv = new BitSet(TokenDefs.NUMTOKENTYPES);
    public String []atts = new String [TokenDefs.NUMATTRIBUTES];
    public String procs="i:";

    public String gloss=null; // holds the original words and phrases before being converted to a token
    public String base=null; // holds the base definition
    public String norm=null; // holds the normalized forms

    
    @Override
    public Object clone() {
        // super.clone is shallow: sv is rebuilt so its bits are independent, but atts is still
        // shared with the original.
        TheToken newtoken = (TheToken) super.clone();
        newtoken.sv = new BitSet(TokenDefs.NUMTOKENTYPES);
        for (int i=0;i<TokenDefs.NUMTOKENTYPES;i++) newtoken.sv.set(i,this.sv.get(i));
        return newtoken;
    }

    @Override
    public void finalize()  {
        try {
            super.finalize();
        } catch (Throwable ex) {
            Logger.getLogger(TheToken.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    /**
     * offend is offset plus length: "Hello" at 7 gives 12. token is lowercased and rawtoken keeps
     * the case.
     */
    public TheToken(String thetoken,int ttype,int theoffset){
        this.offset=theoffset;
        this.offend=offset+thetoken.length();
        this.rawtoken=thetoken;
        // this isn't right for all languages, later need to add a language specific method
        this.token=thetoken.toLowerCase();
        this.tokentype=ttype;
        // Known non-word types return early and skip the number check. Types 4 and 7 leave sv
        // empty. Types above 7 reach the check like words but without bit 36.
        switch (ttype) {
            case 0: // word
                sv.set(36,true);
                break;
            case 1: // tag
                sv.set(32,true);   
                sv.set(36,false);
                return;
            case 2: // number
                sv.set(37,true);  
                sv.set(36,false);
                return;
            case 3: // punctuation
                sv.set(26,true); 
                sv.set(36,false);
                return;
            case 4:
                return;
            case 5: // end of line
                sv.set(38,true); 
                sv.set(36,false);
                return;
            case 6: // end of file
                sv.set(46,true); 
                sv.set(36,false);
                return;
            case 7:
                Logger.getLogger(TheToken.class.getName()).log(Level.SEVERE,"UNKKNOWN/UNRECOGNIZED ITEM ENCOUNTER FROM TOKENIZER:Character ofsset={0}  ITEM={1}",new Object[]{this.offset,thetoken});
                return;
            default:
                break;
        }
        // change token type to numeric if the token contains a floating number
        Matcher mat = alphanumeric.matcher(thetoken);
        // Any digits set type 2 and bit 45, as in "abc12". A number matching the stricter pattern
        // gets bit 37 instead, as in "3.14".
        if (mat.find()) {
            this.tokentype=2;
            sv.set(45,true); 
            sv.set(36,false);
            Matcher mat2 = numbers.matcher(thetoken);
            if(mat2.find()){
                this.tokentype=2;
                sv.set(37,true); 
                sv.set(45,false);
                sv.set(36,false);   
            }
        }
    }
  
}
