package com.rallavo.EntityExtraction;

import com.rallavo.Tokenizing.CombineTokens;
import com.rallavo.Tokenizing.TheToken;
import com.rallavo.Tokenizing.TokenDefs;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class Phone {
	
	// Recognizes phone numbers with or without separators
	// and combines the tokens of a phone number into one
	// token flagged as a phone entity
	//
	public static void phoneEntity(ArrayList<TheToken> tokens)
	{
		Pattern 			pattern;
		TheToken 			token;
		
		// A [.-] separator and the last four digits are required, so "555-1234" and
		// "555.123.4567x12" match but "5551234" and a lone "." do not.
		pattern = Pattern.compile("(\\d{3})?[\\.\\-]?(\\d{3})?[\\.\\-](\\d{4})[x]?(\\d*)",Pattern.CASE_INSENSITIVE);
		int size = tokens.size();
		for ( int i = 0; i < size; i++ )
		{
			token = tokens.get(i);
			if ( ! token.sv.get(37) && ! token.sv.get(5))
			{
				// The guard keeps i+3 inside the list before the three following tokens are read.
				if ( token.sv.get(26) && i < (size-3))
				{
					TheToken token2 = tokens.get(i+1);
					TheToken token3 = tokens.get(i+2);
					TheToken token4 = tokens.get(i+3);
					if ( token2.sv.get(37) && token2.rawtoken.length() == 3
							&& token3.sv.get(26) 
							&& pattern.matcher(token4.rawtoken).matches())
					{
						// The merges run right to left, so each merge folds an already merged tail
						// into the token before it.
						CombineTokens.combineTokens(true,token3,token4);
						CombineTokens.combineTokens(true,token2,token3);
						CombineTokens.combineTokens(true,token,token2);
						tokens.subList(i+1, i+4).clear();
						setPhone(token);
						// Size drops once per merge so the loop bound follows the list after
						// merging.
						size--;
						size--;
						size--;
					}
				}
			}
			else if ( pattern.matcher(token.rawtoken).matches())
			{
				setPhone(token);
			}
			else if (token.sv.get(37) && token.rawtoken.length()==3 && i < (size-1))
			{
				if ( pattern.matcher(tokens.get(i+1).rawtoken).matches() )
				{
					CombineTokens.combineTokens(true,token,tokens.get(i+1));
					tokens.remove(i+1);
					setPhone(token);
					size--;
				}
			}
		}
	}
	
	private static void setPhone(TheToken token)
	{
		// Every other token type is cleared, so the phone type replaces any earlier
		// classification.
		for ( int n = 0; n < TokenDefs.NUMTOKENTYPES; n++)
		{
			token.sv.set(n,false);
		}
		token.sv.set(5,true);
		token.isAnEntity=true;
	}


}
