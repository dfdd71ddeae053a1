/*
 * Turns a character buffer into a full token list in one pass. getTokens pulls raw tokens from
 * R2Tokenizer until end of input, maps each to a numeric kind, and splits words or numbers with
 * punctuation at one end using PunctCheck, whose static result fields must be read right after
 * each endswith call. checkWhiteSpace then walks the finished list and sets whitespace flags on
 * each neighbouring pair from the gap between their offsets.
 */
package com.rallavo.rtp;

import java.nio.CharBuffer;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GetToken {
            
    public GetToken() {
    }
    
    // Token kinds: 0 word, 2 number, 3 punctuation, 4 ideographic space, 5 end of line
    public ArrayList<Token> getTokens(CharBuffer file_cbuf ) {
        ArrayList<Token> al = new ArrayList<>();
        R2Tokenizer tok = new R2Tokenizer(file_cbuf);
        do {
            R2Tokenizer.Token t = tok.gettoken();
            
            String ss=t.sval;
            switch (t.type) {
                case TT_WORD:
                    int offset=t.offset;
                    // A one-character word is classified alone: listed punctuation becomes kind 3,
                    // the ideographic space kind 4, anything else kind 0.
                    if (ss.length()==1) {
                        if (Punctuation.punct.containsKey(ss)) {
                            al.add(new Token(ss,3, offset));
                        } else if (ss.endsWith("　")) { //^^Should be checked for double IdeographicSpace
                            al.add(new Token("　",4, offset));
                        } else {
                            al.add(new Token(ss,0, offset));
                        }
                   } else if (PunctCheck.endswith(ss)) {
                        if (PunctCheck.left) {
                            al.add(new Token(PunctCheck.one, 3, offset));
                            offset=offset+PunctCheck.one.length();
                            al.add(new Token(PunctCheck.two, 0, offset));
                        } else {
                            al.add(new Token(PunctCheck.one,0, offset));
                            offset=offset+PunctCheck.one.length();
                            al.add(new Token(PunctCheck.two, 3, offset));
                        }
                    } else if (ss.startsWith("--")) {
                    
                        al.add(new Token("--", 0, offset));
                        offset=offset+2;
                    
                        if (ss.length()>2) {
                            al.add(new Token(ss.substring(2, ss.length()), 0, offset));
                        }
                        
                   } else {                   
                        al.add(new Token(ss,0, offset));
                        offset=offset+ss.length();
                   }
                    break;
                case TT_NUMBER:
                    // Numbers split the same way, with the non-punctuation part kept as kind 2.
                    if (PunctCheck.endswith(ss)) {
                        if (PunctCheck.left) {
                            al.add(new Token(PunctCheck.one, 3, t.offset));
                            int offsetx=t.offset+PunctCheck.one.length();
                            al.add(new Token(PunctCheck.two, 2, offsetx));
                        } else {
                            al.add(new Token(PunctCheck.one,2, t.offset ));
                            int offsetx=t.offset+PunctCheck.one.length();
                            al.add(new Token(PunctCheck.two, 3, offsetx));
                        }
                    } else {
                        al.add(new Token(t.sval,2, t.offset));
                    }
                                        
                    break;
                case TT_PUNCT:
                    al.add(new Token(t.sval,3,t.offset));
                    break;
                    
                case TT_EOL:
                    al.add(new Token(t.sval,5,t.offset));
                    break;
                case TT_EOF:
                    break;
                // Whitespace makes no token; checkWhiteSpace finds it from the gaps between offsets.
                case TT_WHITE:
                    break;
                    
                // Unknown types still produce a kind-3 token so their text stays in the list, and
                // a warning names the type.
                default:
                    al.add(new Token(t.sval,3,t.offset));
                    Logger.getLogger(GetToken.class.getName()).log(Level.WARNING, "t.type unknown: "+t.type+" t.sval: "+t.sval);
            }
            // The loop ends only after the end-of-input token, which adds nothing.
            if (t.type==R2Tokenizer.TType.TT_EOF) { 
                break;
            }
            
        } while (true);  
        checkWhiteSpace(al);
        return al;
    }

     /**
      * A pair counts as separated when the first token ends before the second starts: "ab" at 0
      * ends at 2, so a next token at 3 sets both flags and one at 2 clears them. An end past the
      * next start is logged and treated as touching; fewer than two tokens leave the list
      * unchanged.
      */
     private void checkWhiteSpace(ArrayList<Token> al) {
               
        int n=al.size();
        for(int i=0;i<n-1;i++) {
            Token tt = al.get(i);
            int nextoffset=tt.offset+tt.rawtoken.length();
            
            Token nt = al.get(i+1);
            if (nextoffset<=nt.offset-1) {
                tt.trailingwhite=true;
                nt.leadingwhite=true;
                
            } else {
                if (nextoffset>nt.offset) {
                    System.out.println("Arrggh Offset error "+tt.rawtoken+" "+tt.rawtoken.length()+" : "+nt.rawtoken.length());
                    Logger.getLogger(GetToken.class.getName()).log(Level.WARNING, "Offset error", tt.rawtoken+" : "+nt.rawtoken);
                }
                tt.trailingwhite=false;
                nt.leadingwhite=false;
                   
            }
        }
        
    }
     
     private boolean lastSingleToken(String s) {
        char c =  s.charAt(s.length()-1);
        return R2Tokenizer.singleCharWord(c);
     }

        
    
}
