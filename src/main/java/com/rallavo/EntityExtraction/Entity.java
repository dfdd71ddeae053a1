/*
 * Flags a token as an entity when any bit listed in TokenDefs.entityvector is set in its string
 * vector; the list method applies this check to every token.
 */
package com.rallavo.EntityExtraction;

import com.rallavo.Tokenizing.TheToken;
import com.rallavo.Tokenizing.TokenDefs;

import java.util.ArrayList;

public class Entity {

	// Marks as an entity every token that has
	// an entity bit set in its string vector
	//
	public static void isEntity(ArrayList<TheToken> tokens)
	{
		for (TheToken token : tokens)
		{
			// The flag is only ever set here, never cleared, so a token flagged earlier stays
			// flagged.
			if ( isEntity(token))
				token.isAnEntity=true;
		}
	}

	public static boolean isEntity(TheToken token)
	{
		for ( int n = 0; n < TokenDefs.NUMENTITYTYPES; n++)
		{
			if ( token.sv.get(TokenDefs.entityvector[n]))
				return true;
		}
		return false;
	}

}
