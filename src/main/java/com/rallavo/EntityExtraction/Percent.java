/*
 * Flags as an entity each token that already carries string-vector bit 7, so a token gets this
 * mark only if an earlier step set that bit.
 */
package com.rallavo.EntityExtraction;

import com.rallavo.Tokenizing.TheToken;

import java.util.ArrayList;
import java.util.ListIterator;

public class Percent {

	// Marks as an entity any token that has
	// the percent bit (7) set in its string vector
	//
	public static void percentEntity(ArrayList<TheToken> tokens)
	{
		TheToken token = null;
		for (ListIterator<TheToken> iter = tokens.listIterator(); iter.hasNext();)
	    {
	    	token = iter.next();
        	if ( token.sv.get(7))
        	{
        		setPercent(token);
        	}
	    }
	}

	private static void setPercent(TheToken token)
	{
		token.sv.set(7,true);
		token.isAnEntity=true;
		// procs gathers colon-ended step tags, so running this twice on a token appends HCPERCENT:
		// twice.
		token.procs+="HCPERCENT:";
	}

}
