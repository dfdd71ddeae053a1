package com.rallavo.EntityExtraction;

import com.rallavo.Tokenizing.TheToken;

import java.util.ArrayList;
import java.util.ListIterator;

/**
 * Each call appends another HCADDRESS: tag to procs, so running it twice on one list puts the tag
 * in twice.
 */
public class Address {
	
	// Marks as an entity any token that has
	// the address bit (3) set in its string vector
	//
	public static void addressEntity(ArrayList<TheToken> tokens)
	{
		TheToken token = null;
		for (ListIterator<TheToken> iter = tokens.listIterator(); iter.hasNext();)
	    {
	    	token = iter.next();
        	if ( token.sv.get(3))
        	{
        		setAddress(token);
        	}
	    }
	}
	
	// Set address related info and flags.
	// Only necessary to set HCADDRESS
	//
	private static void setAddress(TheToken token)
	{
		token.sv.set(3,true);
		token.isAnEntity=true;
		token.procs+="HCADDRESS:";
	}

}
