/*
 * Hands out tokens one at a time from an R2Tokenizer, skipping whitespace, with the same numeric
 * kinds as GetToken. When a raw token splits in two, the first part is returned and the second is
 * held in nexttoken, so the following call returns it without reading the tokenizer. End of input
 * yields null.
 */
package com.rallavo.rtp;

import java.nio.CharBuffer;
import java.util.logging.Level;
import java.util.logging.Logger;

public class NextToken {
            
    /**
     * Static, so each new instance replaces this value for all instances; the tokenizer is built
     * from the buffer passed to that constructor.
     */
    private static CharBuffer file_cbuf;
    private R2Tokenizer tok=null;
    /**
     * Last raw token read, kept between calls.
     */
    R2Tokenizer.Token t;
    
    Token nexttoken=null;//Second part of a split token, returned by the next call
    
    public NextToken(CharBuffer filecbuf) {
        file_cbuf=filecbuf;
        tok = new R2Tokenizer(file_cbuf);
    }
    
    // Token kinds: 0 word, 2 number, 3 punctuation, 4 ideographic space, 5 end of line
    public Token  nextToken() {
        Token token=null;
        
        // A pending second half always goes out before any new input is read.
        if (nexttoken!=null) {
            token=nexttoken;
            nexttoken=null;
            return token;
        }

        // Whitespace tokens are dropped here, so no whitespace flags are set on these tokens.
        do {
            t = tok.gettoken();
            if (t.type==R2Tokenizer.TType.TT_WHITE) {
                continue;
            } else {
                break;
            }
            
        } while (true); 
        
        String ss=t.sval;
        switch (t.type) {
            case TT_WORD:
                int offset=t.offset;
                // Length 0 or 1 takes this path; the ideographic space keeps its own text as kind
                // 4.
                if (ss.length()<=1) {
                    if (Punctuation.punct.containsKey(ss)) {
                        token = new Token(ss,3, offset);
                    } else if (ss.endsWith("　")) { //^^Should be checked for double IdeographicSpace
                        token = new Token(ss,4, offset);
                    } else {
                        token = new Token(ss,0, offset);
                    }
               } else if (PunctCheck.endswith(ss)) {
                    if (PunctCheck.left) {
                        
                        token = new Token(PunctCheck.one, 3, offset);
                        offset=offset+PunctCheck.one.length();
                        nexttoken = new Token(PunctCheck.two, 0, offset);
                    } else {
                        token = new Token(PunctCheck.one, 0,offset);
                        offset=offset+PunctCheck.one.length();
                        nexttoken = new Token(PunctCheck.two, 3, offset);
                    }
                } else if (ss.startsWith("--")) {
                    // Here the leading "--" is kind 3, where GetToken gives it kind 0.
                    token = new Token("--", 3, offset);
                    offset=offset+2;
                
                    if (ss.length()>2) {
                        nexttoken = new Token(ss.substring(2, ss.length()), 0, offset);
                    }
                // Split off a trailing single-character word
                } else if (lastSingleToken(ss)) {
                  
                    // For "abcX" whose last character passes singleCharWord, "abc" is returned at
                    // offset and "X" held at offset+3, both kind 0.
                    token = new Token(ss.substring(0,ss.length()-1),0,offset);
                    offset=offset+ss.length()-1;
                    nexttoken = new Token(ss.substring(ss.length()-1,ss.length()),0,offset);
                    
               } else {                   
                    token = new Token(ss,0,offset);
               }
                break;
            case TT_NUMBER:
                // PunctCheck.one is returned as kind 2 and PunctCheck.two held as kind 3.
                if (PunctCheck.endswith(ss)) {
                    
                    token = new Token(PunctCheck.one,2, t.offset );
                    int offsetx=t.offset+PunctCheck.one.length();
                    nexttoken = new Token(PunctCheck.two, 3, offsetx);                       
                } else {
                    token = new Token(t.sval,2, t.offset);
                }

                break;
            case TT_PUNCT:
                token = new Token(t.sval,3,t.offset);
                break;

            case TT_EOL:
                token = new Token(t.sval,5,t.offset);
                break;
            // No token is built at end of input, so null is returned.
            case TT_EOF:
                break;

            default:
                token = new Token(t.sval,3,t.offset);
                Logger.getLogger(NextToken.class.getName()).log(
                Level.WARNING, "t.type unknown: {0} t.sval: {1}", new Object[]{t.type, t.sval});
        }
                   
        return token;
    }
    
    private boolean lastSingleToken(String s) {
        char c =  s.charAt(s.length()-1);
        return R2Tokenizer.singleCharWord(c);
     }
    

        
    
}
