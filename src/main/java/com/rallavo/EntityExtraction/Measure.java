package com.rallavo.EntityExtraction;

import com.rallavo.Tokenizing.TheToken;

import java.util.ArrayList;
import java.util.ListIterator;

public class Measure {
	
	// Marks as an entity any token that has
	// the measure bit (8) set in its string vector
	//
	public static void MeasureEntity(ArrayList<TheToken> tokens)
	{
		TheToken token = null;
		for (ListIterator<TheToken> iter = tokens.listIterator(); iter.hasNext();)
	    {
	    	token = iter.next();
        	// Bit 8 is only read here. This stage adds no bits and only flags the token and
        	// appends its tag.
        	if ( token.sv.get(8))
        	{
        		setMeasure(token);
        	}
	    }
	}
	
	// Set measure related info and flags.
	// Only the HCMEASURE entity flag is set;
	// the value of the measure is not captured.
	//
	private static void setMeasure(TheToken token)
	{
		token.sv.set(8,true);
		token.isAnEntity=true;
		token.procs+="HCMEASURE:";
	}

}
