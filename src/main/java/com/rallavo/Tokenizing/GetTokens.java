/*
 * Turns character data into a list of TheToken objects by running an R2Tokenizer over each zone of
 * the buffer in turn. It maps the tokenizer's kinds to the type codes TheToken takes (0 word, 1
 * tag, 2 number, 3 punctuation, 5 end of line, 6 end of file) and splits trailing punctuation off
 * words. Whitespace tokens are dropped. Afterwards checkWhiteSpace recovers spacing from the
 * offset gaps, setting the leading and trailing whitespace flags that CombineTokens later relies
 * on.
 */
package com.rallavo.Tokenizing;

import com.rallavo.rtp.PunctCheck;
import com.rallavo.rtp.Punctuation;
import com.rallavo.rtp.R2Tokenizer;

import java.nio.CharBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GetTokens {
    
    public ArrayList<TheToken> getTokens(CharBuffer file_cbuf){
        ArrayList<DocZone> zones = new ArrayList<>();
        // A single zone from 0 to the buffer length covers the whole text.
        zones.add(new DocZone(0,file_cbuf.length()));
        return getTokens(file_cbuf,zones);
    }
    
    public synchronized ArrayList<TheToken> getTokens(CharBuffer file_cbuf,List<DocZone> zones){
        //create token structure
        int dz;
        R2Tokenizer tok;
        ArrayList<TheToken> al;
        al = new ArrayList<>();
        
        // Zones are tokenized in list order into one list, and each zone ends with its own
        // end-of-file token, so n zones give n type-6 tokens.
        for (dz=0;dz<zones.size();dz++){
            DocZone doczone = zones.get(dz);
            tok = new R2Tokenizer(file_cbuf,doczone.getStart(),doczone.getEnd());
            R2Tokenizer.Token t;
            
            //read all data into a structure and clean up the tokens
            while (true) {

                t = tok.gettoken();
                switch( t.type ){
            
                case TT_EOL:
                    al.add(new TheToken(t.sval,5,t.offset));
                    break;
                
                case TT_EOF:
                    al.add(new TheToken(t.sval,6,t.offset));
                    break;
                
                case TT_WHITE:
                    break;
                
                case TT_TAG:
                    al.add(new TheToken(t.sval,1,t.offset));
                    break;
                case TT_WORD:
                    String ss = t.sval;
                    int offset=t.offset;
                    int sslen = ss.length();
                    // check if its a puncuation type  word
                    if (sslen<=1){
                        // A one-character word becomes punctuation only if it is a key of
                        // Punctuation.punct.
                        if (Punctuation.punct.containsKey(ss))
                        {
                            al.add(new TheToken(ss,3,offset));
                        } else{
                            al.add(new TheToken(ss,0,offset));
                        }
                    } else{
                        // check if the word ends with puncution                        
                        if (PunctCheck.endswith(ss)){
                           // endswith leaves its split in PunctCheck's static fields one, two and
                           // left, which are read right after the call. With left set, one is the
                           // punctuation part; either way two starts at offset plus one's length,
                           // e.g. 10 + 1 = 11.
                           if (PunctCheck.left){
                                al.add(new TheToken(PunctCheck.one,3,offset));
                                offset+=PunctCheck.one.length();
                                al.add(new TheToken(PunctCheck.two,0,offset));
                           } else{
                               al.add(new TheToken(PunctCheck.one,0,offset));
                               offset+=PunctCheck.one.length();
                               al.add(new TheToken(PunctCheck.two,3,offset));
                           } 
                        } else{
                            al.add(new TheToken(ss,0,offset));
                            offset+=ss.length();
                        }
                    }
                    break;
                
                case TT_NUMBER:
                    al.add(new TheToken(t.sval,2,t.offset));
                    break;
                case TT_PUNCT:
                    al.add(new TheToken(t.sval,3,t.offset));
                    break;
                // Unknown kinds are kept as punctuation, so their text stays in the list, and a
                // warning is logged.
                default:
                    al.add(new TheToken(t.sval,3,t.offset));
                    
                    Logger.getLogger(GetTokens.class.getName()).log(Level.WARNING,"t.type unknown: "+t.type+" t.sval: "+t.sval);
                    break;
                }
                // The end-of-file token was already added by the switch, so leaving here closes
                // this zone.
                if (t.type==R2Tokenizer.TType.TT_EOF) break;
            }
        }
        //fill in whitespace info in all of the tokens
        checkWhiteSpace(al);
        return al;
    }  
    
    /**
     * Compares each token's end with the next token's start. With "a b", "a" at 0 ends at 1 and
     * "b" starts at 2, so 1 <= 1 marks a gap. Equal positions mean adjacent tokens, and an overlap
     * is logged and treated as adjacent. The first token's leading flag and the last token's
     * trailing flag are not set here, and lists of fewer than two tokens are left unchanged.
     */
    private void checkWhiteSpace(ArrayList<TheToken> al){
        int n = al.size();
        for (int i=0;i<n-1;i++){
            TheToken tt=al.get(i);
            int nextoffset = tt.offset + tt.rawtoken.length();
            TheToken nt=al.get(i+1);
            if (nextoffset<=nt.offset-1){
                tt.trailingwhite = true;
                nt.leadingwhite = true;
            } else {
                if(nextoffset>nt.offset) {
                    Logger.getLogger(GetTokens.class.getName()).log(Level.WARNING,"Offset error");
                }
                tt.trailingwhite = false;
                nt.leadingwhite = false;
            }
        }      
    }
    
    /**
     * Asks R2Tokenizer whether the last character of s is a single-character word; s must not be
     * empty, or charAt throws.
     */
    private boolean lastSingleToken(String s){
        char c;
        c = s.charAt(s.length()-1);
        return R2Tokenizer.singleCharWord(c);
    }
}
