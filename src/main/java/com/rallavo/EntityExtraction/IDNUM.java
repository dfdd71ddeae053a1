package com.rallavo.EntityExtraction;

import com.rallavo.Tokenizing.TheToken;

import java.util.ArrayList;
import java.util.ListIterator;

public class IDNUM {

	// Marks as an entity any token that has
	// the HCID bit (9) set in its string vector
	// and is not already an entity
	//
	public static void IDnumEntity(ArrayList<TheToken> tokens)
	{
		TheToken token = null;
		for (ListIterator<TheToken> iter = tokens.listIterator(); iter.hasNext();)
	    {
	    	token = iter.next();
        	// Tokens already marked are skipped. The IDs stage therefore runs after Money, Percent
        	// and Measure, and an earlier entity keeps its own procs tag.
        	if ( token.sv.get(9) && ! token.isAnEntity)
        	{
        		setIDnum(token);
        	}
	    }
	}
	
	// Set ID number related info and flags.
	//
	private static void setIDnum(TheToken token)
	{
		token.sv.set(9,true);
		token.isAnEntity=true;
		token.procs+="HCIDNUM:";
	}
	
}
