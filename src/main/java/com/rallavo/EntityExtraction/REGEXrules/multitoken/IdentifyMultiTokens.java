package com.rallavo.EntityExtraction.REGEXrules.multitoken;

import com.rallavo.EntityExtraction.Entity;
import com.rallavo.EntityExtraction.genericrules.AttributeRule;
import com.rallavo.Tokenizing.CombineTokens;
import com.rallavo.Tokenizing.TheToken;
import com.rallavo.Tokenizing.TokenDefs;

import java.nio.CharBuffer;
import java.util.ArrayList;
import java.util.ListIterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Merges each run of tokens whose text a multitoken rule regex matches into one token, then
 * applies the rule's types and attributes to it.
 */
public class IdentifyMultiTokens {

  public void multiTokenProcess(CharBuffer cbuf,ArrayList<TheToken> al) {
    // Matching over a CharBuffer is relative to its position; resetting to 0 lets match offsets be
    // compared with token offset and offend.
    cbuf.position(0);
    // Rules run in list order, so tokens merged by an earlier rule are seen as a single token by
    // later rules.
    for (ListIterator<MultiTokenRule> iterator = com.rallavo.EntityExtraction.REGEXrules.multitoken.MultiTokenRuleset.getRules().listIterator(); iterator.hasNext();) {
        MultiTokenRule rule = iterator.next();
        Pattern pattern = Pattern.compile(rule.regexpattern, rule.flags);
        Matcher m = pattern.matcher(cbuf);

        int lowoffset,highoffset,numtokens;
        TheToken t0,tn,tt;int combinestart,combineend;

        // to handle overlapping tokens dont use a foreach here
        //find the start of the first token and start of the last token
        //then combine all tokens between
        ListIterator<TheToken> it=al.listIterator();

        // The token iterator is shared by all matches of one rule, so each search resumes where
        // the previous one stopped; find() returns matches in ascending order.
        while(m.find())
        {
            lowoffset=m.start();
            highoffset=m.end();

            combinestart=-1;combineend=-1;
            while (it.hasNext())
            {
              t0=it.next();
              // A match that starts or ends in a gap between tokens leaves that index at -1, and
              // nothing is combined.
              if(t0.offset<=lowoffset && t0.offend> lowoffset)
                  combinestart=it.previousIndex();
              if(t0.offset<highoffset && t0.offend>=highoffset)
                   combineend=it.previousIndex();
              // The token after the match is given back, as the next match may start at it.
              if(t0.offset >= highoffset) { it.previous(); break; }
                }
              // Example: a match covering tokens 3 to 5 gives combinestart 3, combineend 5,
              // numtokens 2, and two tokens are folded into token 3.
              numtokens=combineend-combinestart;// number of tokens after the first one

               if (combinestart >= 0 && combineend >= 0 && numtokens>=0) {
                  while(it.previousIndex()>=combinestart) it.previous();
                    //reset the iterator to the first token at the newstart index
                   // Combine overlapping tokens
                  tt=it.next();// get the first token the rest will combine into this one
                   if (numtokens >= 0 && !tt.sv.get(32)) {
                       // Runs before merging because attribute offsets index the list as it was
                       // before tokens are removed.
                       setTo(al,combinestart,rule);
                       if(numtokens>=1)
                         for(int ii=combinestart;ii<combineend;ii++){
                           tn=it.next();
                           CombineTokens.combineTokens(true, tt, tn);
                           // Each removal shortens the list, and the iterator stays just after tt.
                           it.remove(); // This next is removed
                          }
                      castTo(tt,rule);
                        tt.sv.set(36,false);
                        tt.sv.set(42,true);
                     }
                   }
          }

    }
  }
  /**
   * Copies token text into attributes of the token at i; tokenoffset is relative to i, so offset 2
   * with i 3 reads token 5. Offset -999 marks a fixed value, which castTo applies.
   */
  private void setTo(ArrayList<TheToken> al,int i,MultiTokenRule rule){

      if(rule.attlist!=null){
          TheToken t=al.get(i);
          for(AttributeRule ar: rule.attlist){// then set the others
            Integer n=TokenDefs.attnamestoindex.get(ar.attributename);
            if(ar.tokenoffset!=-999){// s for setting any in other tokens e.g. multitoken

              int k=i+ar.tokenoffset;
              // An offset past either end of the list sets nothing.
              if(k<0 || k>=al.size())
                  continue;
              // With append, the text is added to the existing value after a space.
              if(ar.append==true)
                  t.atts[n]=t.atts[n].concat(" "+al.get(k).token);
              else
                 t.atts[n]=al.get(k).token;
            }
          }
          t.procs=t.procs+"MTatt"+rule.ID+":";
      }
  }

  /**
   * Clears the rule's nolonger types, then sets its castto types and its fixed attribute values on
   * the combined token.
   */
  private void castTo(TheToken t,MultiTokenRule rule){

    // now set the types from the ruleset
      if(rule.nolonger!=null) {
        for (int n = 0; n < TokenDefs.NUMTOKENTYPES; n++) {
                if(rule.nolonger[n]){  t.sv.set(n, false);
                          if (com.rallavo.Tokenizing.TokenDefs.isEntity(n)) t.isAnEntity=false;
                       }
            }
        // Clearing any entity type drops isAnEntity, so it is recomputed from the types that
        // remain.
        if (Entity.isEntity(t)) { t.isAnEntity = true;}// if it was 'demoted' from an entity let it be an entity again
      }

      for (int n = 0; n < TokenDefs.NUMTOKENTYPES; n++) {
          if (rule.castto[n]) {
                          t.sv.set(n, true);
                          if (com.rallavo.Tokenizing.TokenDefs.isEntity(n)) t.isAnEntity=true;

           }
       }
       if(rule.attlist!=null)
       for(AttributeRule ar: rule.attlist){// then set the others
            Integer n=TokenDefs.attnamestoindex.get(ar.attributename);
             if(ar.tokenoffset==-999)
                t.atts[n]=ar.attributevalue;
         }// rule has atts and applied to itself so that we now have original txt of 'mw token set to what the attributes says it is
         t.procs=t.procs+"MT"+rule.ID+":";

  }


public boolean multiTokenCheck(String tokenstring,MultiTokenRule rule){

        Pattern pattern = Pattern.compile(rule.regexpattern, rule.flags);
        Matcher m = pattern.matcher(tokenstring);
        // matches() needs the whole string to match, unlike find() in multiTokenProcess.
        if(m.matches()) return(true);

return(false);
}
}
