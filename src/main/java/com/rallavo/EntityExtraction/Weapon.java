package com.rallavo.EntityExtraction;

import com.rallavo.Tokenizing.TheToken;
import com.rallavo.Tokenizing.TokenDefs;

import java.util.ArrayList;
import java.util.ListIterator;

public class Weapon {
	
	// Marks as an entity any token that has
	// the weapon bit (10) set in its string vector
	//
	public static void WeaponEntity(ArrayList<TheToken> tokens)
	{
		TheToken token = null;
		for (ListIterator<TheToken> iter = tokens.listIterator(); iter.hasNext();)
	    {
	    	token = iter.next();
        	if ( token.sv.get(10))
        	{
        		setWeapon(token);
        	}
	    }
	}
	
	// Set weapon related info and flags.
	//
	private static void setWeapon(TheToken token)
	{
		// All token types are cleared, so Drug and Disease, which run later, never tag a weapon
		// token.
		for ( int n = 0; n < TokenDefs.NUMTOKENTYPES; n++ )
			token.sv.set(n, false);
		token.sv.set(10,true);
		token.isAnEntity=true;
		token.procs+="HCWEAPON:";
	}

}
