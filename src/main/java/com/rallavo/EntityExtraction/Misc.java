package com.rallavo.EntityExtraction;

import com.rallavo.Tokenizing.TheToken;

import java.util.ArrayList;
import java.util.ListIterator;

public class Misc {
	
	// Marks as an entity any token that has
	// the misc bit (15) set in its string vector
	//
	public static void MiscEntity(ArrayList<TheToken> tokens)
	{
		TheToken token = null;
		for (ListIterator<TheToken> iter = tokens.listIterator(); iter.hasNext();)
	    {
	    	token = iter.next();
        	// Bit 15 is only read here. Unlike the other markers, no procs tag is appended.
        	if ( token.sv.get(15))
        	{
        		setMisc(token);
        	}
	    }
	}
	
	// Set misc related info and flags.
	//
	private static void setMisc(TheToken token)
	{
		token.sv.set(15,true);
		token.isAnEntity=true;
	}

}
