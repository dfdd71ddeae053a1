package com.rallavo.EntityExtraction;

import com.rallavo.Tokenizing.TheToken;

import java.util.ArrayList;
import java.util.ListIterator;

public class Drug {
	
	// Marks as an entity any token that has
	// the drug bit (11) set in its string vector
	//
	public static void DrugEntity(ArrayList<TheToken> tokens)
	{
		TheToken token = null;
		for (ListIterator<TheToken> iter = tokens.listIterator(); iter.hasNext();)
	    {
	    	token = iter.next();
        	// Bit 11 is only read here, and the drug tag depends on it. Weapon runs first and
        	// clears every type bit on weapon tokens.
        	if ( token.sv.get(11))
        	{
        		setDrug(token);
        	}
	    }
	}
	
	// Set drug related info and flags.
	//
	private static void setDrug(TheToken token)
	{
		token.sv.set(11,true);
		token.isAnEntity=true;
		token.procs+="HCDRUG:";
	}

}
