package com.rallavo.EntityExtraction;

import com.rallavo.Tokenizing.TheToken;

import java.util.ArrayList;
import java.util.ListIterator;

public class Money {
	
	// Marks as an entity any token that has
	// the HCMONEY bit (6) set in its string vector
	//
	public static void moneyEntity(ArrayList<TheToken> tokens)
	{
		TheToken token = null;
		for (ListIterator<TheToken> iter = tokens.listIterator(); iter.hasNext();)
	    {
	    	token = iter.next();
        	// Bit 6 is only read here. Each call appends another HCMONEY: tag to procs.
        	if ( token.sv.get(6))
        	{
        		setMoney(token);
        	}
	    }
	}
	
	// Set Money related info and flags.
	//
	private static void setMoney(TheToken token)
	{
		token.sv.set(6,true);
		token.isAnEntity=true;
		token.procs+="HCMONEY:";
	}

}
