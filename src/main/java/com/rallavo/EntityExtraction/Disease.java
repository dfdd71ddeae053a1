package com.rallavo.EntityExtraction;

import com.rallavo.Tokenizing.TheToken;

import java.util.ArrayList;
import java.util.ListIterator;

public class Disease {
	
	// Marks as an entity any token that has
	// the disease bit (13) set in its string vector
	//
	public static void DiseaseEntity(ArrayList<TheToken> tokens)
	{
		TheToken token = null;
		for (ListIterator<TheToken> iter = tokens.listIterator(); iter.hasNext();)
	    {
	    	token = iter.next();
        	// Bit 13 is only read here, so the disease tag depends on an earlier stage having set
        	// it.
        	if ( token.sv.get(13))
        	{
        		setDisease(token);
        	}
	    }
	}
	
	// Set Disease related info and flags.
	//
	private static void setDisease(TheToken token)
	{
		token.sv.set(13,true);
		token.isAnEntity=true;
		// Each call appends another HCDISEASE: tag to procs.
		token.procs+="HCDISEASE:";
	}

}
