/*
 * URLEntity and intratokenProcess mark tokens in place by full regex matches on the raw text;
 * intratokenProcess walks every rule from IntratokenRuleset over every token and calls setTo then
 * castTo on each match, while the intratokenCheck overloads only test for a match and change no
 * token.
 */
package com.rallavo.EntityExtraction.REGEXrules.intratoken;

import com.rallavo.EntityExtraction.Entity;
import com.rallavo.EntityExtraction.genericrules.AttributeRule;
import com.rallavo.Tokenizing.TheToken;
import com.rallavo.Tokenizing.TokenDefs;

import java.util.ArrayList;
import java.util.ListIterator;
import java.util.regex.Pattern;

public class IdentifyTokens {

	// See if token is URL
	//
	public void URLEntity(ArrayList tokens )
	{
		TheToken 		token;
		Pattern 		pattern;
		
		pattern = Pattern.compile("(http.*|https.*)", Pattern.CASE_INSENSITIVE);
		for (ListIterator iter = tokens.listIterator(); iter.hasNext();)
	    {
	    	token = (TheToken) iter.next();
	        // Only bit 36 tokens are tested; a raw text starting with http, in any case, gets bit
	        // 14 and loses bit 36 and five other bits.
	        if ( token.sv.get(36) )
	        {
	        	if ( pattern.matcher(token.rawtoken).matches())
	        	{
	        		token.sv.set(36,false);
	        		token.sv.set(18,false);
	        		token.sv.set(41,false);
	        		token.sv.set(35,false);
	        		token.sv.set(23,false);
	        		token.sv.set(27,false);
	        		token.sv.set(14,true);
	        	}
	        	// Added for every bit 36 token, whether its text matched or not.
	        	token.procs+="hcURL:";
	        }
	    }
	}
	
	// Apply every intratoken rule to each token
	// whose raw text matches the rule's pattern

	public void intratokenProcess(ArrayList<TheToken> tokens)
	{
		IntratokenRule 				r;
		Pattern 					pattern;
		ListIterator<IntratokenRule> 	rules;
		ListIterator<TheToken> 					iter;
		TheToken 					token;
		boolean 					setknown;
		
		rules = IntratokenRuleset.getRules().listIterator();
		while ( rules.hasNext())
		{
			r = rules.next();
			pattern = Pattern.compile(r.regexpattern, r.flags);
			iter = tokens.listIterator();
			// Rules that cast to 43 or 44 leave bits 36 and 42 alone; any other match clears 36
			// and sets 42.
			setknown= ! ( r.castto[43] || r.castto[44] );
			// Tracks the iterator position so setTo can reach neighbouring tokens by offset.
			int     i = 0;
			while ( iter.hasNext() )
			{
				token = iter.next();
				if ( pattern.matcher(token.rawtoken).matches() )
				{
					setTo(tokens, i,r);
					castTo(tokens.get(i), r);
					if ( setknown )
					{
						token.sv.set(36,false);
						token.sv.set(42,true);
					}
				}
				i++;
			}
		}
	}
	
	// Copies attribute values taken from tokens at the rule's offsets
	//
	private void setTo(ArrayList<TheToken> tokens, int j, IntratokenRule rule)
	{
		if ( rule.attlist != null )
		{
			TheToken token = tokens.get(j);
			for ( AttributeRule ar : rule.attlist )
			{
				// An attribute name missing from attnamestoindex yields null, and unboxing that
				// null throws NullPointerException.
				int n = TokenDefs.attnamestoindex.get(ar.attributename);
				// Offset -999 marks a fixed value, which castTo applies instead.
				if ( ar.tokenoffset != -999 )
				{
					// An offset past either end of the list sets nothing.
					int k = j + ar.tokenoffset;
					if ( k < 0 || k >= tokens.size() )
						continue;
					// Example: an attribute holding New, with an offset of +1 pointing at York,
					// becomes New York.
					if ( ar.append )
						token.atts[n]=token.atts[n].concat(" "+tokens.get(k).token);
					else
						token.atts[n]=tokens.get(k).token;
				}
			}
			// Added whenever attlist exists, even when every entry was a fixed value.
			token.procs+="ITatt"+rule.ID+":";
		}
	}
    private void castTo(TheToken token, IntratokenRule rule)
    {
    	// Bits are cleared before the castto bits are set, so a bit named in both lists ends up
    	// set.
    	if (rule.nolonger != null)
    	{
    		for (  int n = 0; n < TokenDefs.NUMTOKENTYPES; n++)
    			if ( rule.nolonger[n])
    			{
    				token.sv.set(n,false);
    				if ( TokenDefs.isEntity(n))
    					token.isAnEntity=false;
    			}
    		// Clearing one entity bit drops the flag, so it is restored when Entity.isEntity still
    		// reports the token as an entity.
    		if ( Entity.isEntity(token))
				token.isAnEntity = true;
    	}
     	for (  int n = 0; n < TokenDefs.NUMTOKENTYPES; n++)
    		if ( rule.castto[n])
    		{
    			token.sv.set(n, true);
    			if ( TokenDefs.isEntity(n))
    				token.isAnEntity=true;
    		}
    	if ( rule.attlist != null )
    	{
			for ( int i = 0; i < rule.attlist.size(); i++)
			{
				AttributeRule ar = rule.attlist.get(i);
				int n = TokenDefs.attnamestoindex.get(ar.attributename);
				// Fixed values that setTo skipped are written here.
				if ( ar.tokenoffset == -999 )
					token.atts[n]=ar.attributevalue;
			}			 
    	}
    	token.procs+="IT"+rule.ID+":";
    }
  
    /**
     * True at the first rule whose pattern matches; false when no rule matches or the ruleset is
     * empty.
     */
    public boolean intratokenCheck(TheToken token)
    {
    	IntratokenRule 				r;
    	Pattern 					pattern;
		ListIterator<IntratokenRule> 	rules;
		
		rules = IntratokenRuleset.getRules().listIterator();
		while ( rules.hasNext())
		{
			r = rules.next();
			pattern = Pattern.compile(r.regexpattern, r.flags);
			if ( pattern.matcher(token.rawtoken).matches() )
				return true;
		}
		return false;
    }

    public boolean intratokenCheck(TheToken token, IntratokenRule rule)
    {
    	Pattern 					pattern;
		
		pattern = Pattern.compile(rule.regexpattern, rule.flags);
		if ( pattern.matcher(token.rawtoken).matches() )
			return true;
		return false;
    }

    public boolean intratokenCheck(String tokenstring, IntratokenRule rule)
    {
    	Pattern 					pattern;
		
		pattern = Pattern.compile(rule.regexpattern, rule.flags);
		if ( pattern.matcher(tokenstring).matches() )
			return true;
		return false;
    }

}
