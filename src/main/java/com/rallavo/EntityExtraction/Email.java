/*
 * Flags each token whose whole raw text matches an e-mail pattern as an entity, setting bit 4,
 * clearing bit 36 and adding HCEMAIL to its step trail.
 */
package com.rallavo.EntityExtraction;

import com.rallavo.Tokenizing.TheToken;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class Email {

	private static final Pattern EMAIL = Pattern.compile("[\\w.%+-]+@[\\w-]+(\\.[\\w-]+)*\\.[a-z]{2,}", Pattern.CASE_INSENSITIVE);

	// Marks as an entity any token whose text
	// is an e-mail address (bit 4)
	//
	public static void emailEntity(ArrayList<TheToken> tokens)
	{
		for (TheToken token : tokens)
		{
			if ( EMAIL.matcher(token.rawtoken).matches())
			{
				setEmail(token);
			}
		}
	}

	private static void setEmail(TheToken token)
	{
		token.sv.set(4,true);
		token.sv.set(36,false);
		token.isAnEntity=true;
		token.procs+="HCEMAIL:";
	}

}
