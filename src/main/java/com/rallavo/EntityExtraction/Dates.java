/*
 * DateEntity reads each token in turn and changes none, and setDate has an empty body, so no date
 * marks are set.
 */
package com.rallavo.EntityExtraction;

import com.rallavo.Tokenizing.TheToken;

import java.util.ArrayList;

public class Dates {

	public static void DateEntity(ArrayList tokens)
	{
		TheToken token = null;
		int size = tokens.size();
		for (int i = 0; i < size; i++)
	    {
	    	token = (TheToken) tokens.get(i);
	    }
	}
	
	
	
	private static void setDate(TheToken token)
	{
	}

}
