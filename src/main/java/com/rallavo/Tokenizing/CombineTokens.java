/*
 * Merges a following token into the one before it, in place, so that several tokens read as one.
 * The TheToken overload averages the score fields and carries over the negation or amplifier flag.
 * It also joins the token, raw, gloss, base, norm and attribute text, appends to the process
 * trail, ORs in the type bits and extends the end offset. The Token overload handles only the raw
 * text, the whitespace flag and the end offset. In both, nt is only read, and tt must be the
 * earlier token, since tt's trailing space and nt's leading space choose the joiner.
 */
package com.rallavo.Tokenizing;

import com.rallavo.rtp.Token;

import java.util.logging.Level;
import java.util.logging.Logger;

public class CombineTokens {

    public static void combineTokens(boolean keep,TheToken tt,TheToken nt){
        
        // Negation wins over the amplifier: when nt is a negation its amplifier flag is not
        // carried over, and neither flag is ever cleared on tt.
        if (nt.negation) tt.negation = true;
        else if (nt.polarityAmplifier) tt.polarityAmplifier = true;
        
        // average polarity scores together
        if (nt.polarity!=-999) {
            // -999 marks an unset score. An unset tt takes nt's value, an nt score of 0 leaves tt
            // unchanged, and otherwise the mean is kept, e.g. 0.4 and 0.8 give 0.6. Merging a, b
            // and then c gives a/4 + b/4 + c/2, so the latest token weighs half.
            if (tt.polarity==-999) tt.polarity = nt.polarity;
            else if (nt.polarity==0) {}
            else {
                tt.polarity = (tt.polarity+nt.polarity)/2;
            }
        }
        // average aspect scores together
        if (nt.aspect!=-999) {
            if (tt.aspect==-999) tt.aspect = nt.aspect;
            else if (nt.aspect==0) {}
            else tt.aspect=(tt.aspect+nt.aspect)/2;
        }
        // average mood scores together
        if (nt.mood!=-999) {
            if (tt.mood==-999) tt.mood = nt.mood;
            else if (nt.mood==0) {}
            else tt.mood=(tt.mood+nt.mood)/2;
        }
        // average intensity scores together
        if (nt.intensity!=-999) {
            if (tt.intensity==-999) tt.intensity = nt.intensity;
            else if (nt.intensity==0) {}
            else tt.intensity = (tt.intensity+nt.intensity)/2;
        }
        // Tokens with whitespace between them are joined by one space. With no gap they are glued
        // directly, though gloss, base and norm are still joined with a space.
        if (tt.trailingwhite==true){
            if (nt.leadingwhite==true){
                // When only one side has a gloss, the other side's token text stands in: tt gloss
                // null, tt token "new" and nt gloss "york" give "new york". Base and norm below
                // follow the same rule.
                if (nt.gloss==null&&tt.gloss==null){
                    
                } else{
                    if (tt.gloss==null)  tt.gloss = tt.token + " " + nt.gloss;
                    else if (nt.gloss == null) tt.gloss = tt.gloss + " " + nt.token;
                    else tt.gloss = tt.gloss + " " + nt.gloss;
                }
                if (nt.base==null&&tt.base==null){

                } else{
                    if (tt.base==null) tt.base = tt.token + " " + nt.base;
                    else if (nt.base == null) tt.base = tt.base + " " + nt.token;
                    else tt.base = tt.base + " " + nt.base;
                }
                if (nt.norm==null&&tt.norm==null){

                } else{
                    if (tt.norm==null) tt.norm = tt.token + " " + nt.norm;
                    else if (nt.norm == null) tt.norm = tt.norm + " " + nt.token;
                    else tt.norm = tt.norm + " " + nt.norm;
                }
                tt.token=tt.token+" "+nt.token;
                tt.rawtoken=tt.rawtoken+" "+nt.rawtoken;
                // tt now ends where nt ended, so it takes nt's trailing flag.
                tt.trailingwhite=nt.trailingwhite;
            }
            else{
                // When tt has trailing space that nt does not see as leading space, only a warning
                // is logged. The texts stay unjoined, yet the attributes, trail, bits and end
                // offset below are still merged.
                Logger.getLogger(CombineTokens.class.getName()).log(Level.WARNING,"White Space error detected between token offset: {0} and:{1}",new Object[]{tt.offset,nt.offset});
            }
        }
        else{
            
            if (nt.gloss==null&&tt.gloss==null){
                
            } else{
                if (tt.gloss==null)  tt.gloss = tt.token + " " + nt.gloss;
                else if (nt.gloss == null) tt.gloss = tt.gloss + " " + nt.token;
                else tt.gloss = tt.gloss + " " + nt.gloss;
            }
            if (nt.base==null&&tt.base==null){
                
            } else{
                if (tt.base==null) tt.base = tt.token + " " + nt.base;
                else if (nt.base == null) tt.base = tt.base + " " + nt.token;
                else tt.base = tt.base + " " + nt.base;
            }
            if (nt.norm==null&&tt.norm==null){

            } else{
                if (tt.norm==null) tt.norm = tt.token + " " + nt.norm;
                else if (nt.norm == null) tt.norm = tt.norm + " " + nt.token;
                else tt.norm = tt.norm + " " + nt.norm;
            }
            tt.token=tt.token+nt.token;
            tt.rawtoken=tt.rawtoken+nt.rawtoken;
            tt.trailingwhite=nt.trailingwhite;
        }
        // Attribute slots are merged by index, so nt.atts must be at least as long as tt.atts. A
        // null on either side keeps the other value, and two values are joined with a space.
        for (int n=0;n<tt.atts.length;n++){
            if (tt.atts[n]==null) tt.atts[n]=nt.atts[n];
            else if (nt.atts[n]==null) {
            } 
            else tt.atts[n]=tt.atts[n]+" "+nt.atts[n];
        }    
        // Records the merge in the trail, e.g. "i:" merged with "i:" becomes "i:C[i:]:".
        tt.procs=tt.procs+"C["+nt.procs+"]:";    
        for (int n=0;n<TokenDefs.NUMTOKENTYPES;n++) {
            if(nt.sv.get(n)) {
                // the "no value" flag (36) is not carried over
                if (n!=36) { 
                    // Bits are only added, never cleared, so tt ends with the union of both type
                    // sets, except that bit 36 stays as tt had it.
                    tt.sv.set(n,true);
                }
            }
        }      
        tt.setOffend(nt.getOffend());
    }    
    
    // this will combine two R2T token classes but will not update any of the token count's etc
    public static void combineTokens(boolean keep,Token tt,Token nt){
        // Uses the same whitespace rule as the TheToken overload. On a mismatch only a warning is
        // logged and the raw text stays unjoined, while the end offset is still moved.
        if (tt.trailingwhite==true){
            if (nt.leadingwhite==true){
                tt.rawtoken=tt.rawtoken+" "+nt.rawtoken;
                tt.trailingwhite=nt.trailingwhite;
            }
            else{
                Logger.getLogger(CombineTokens.class.getName()).log(Level.WARNING,"White Space error detected beteen token offsets: {0} and:{1}",new Object[]{tt.offset,nt.offset});
            }
        }
        else{
            tt.rawtoken=tt.rawtoken+nt.rawtoken;
            tt.trailingwhite=nt.trailingwhite;
        }
        tt.setOffend(nt.getOffend());
    }    
    
}
