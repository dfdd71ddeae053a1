package com.welnero.salience;

import com.rallavo.Tokenizing.TheToken;
import com.rallavo.Tokenizing.TokenDefs;
import com.welnero.LicenseCheck.License;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class determines the salience of each atom based on: the number of times each atom appears in the text, where
 * the atom falls in the text (the salience decreases from the beginning of the text to the first third and then
 * increases towards the end of the text) and the token type of the atom; salience values are assigned in the range
 * from 0 to 100
 */

public class Salience
{

	public Salience()
	{
	}

	/**
	 * This function computes a "token" frequency from tokens, which are word strings without any other attributes. It
	 * builds the HashMap which hm which contains a token as the key and a frequency as the value.
	 *
	 * @param al Array List containing TheTokens composing an atom.
	 * @param hm Token/Frequency map
	 */
	private void count(ArrayList<TheToken> al, HashMap<String, Integer> hm)
	{
		// initialize most of the variables outside of loop
		// Builds exact, case-sensitive token-text counts.
		int thecount;
		// iterate through the atoms in the list and build the frequency count
		for (TheToken tt : al)
		{
			String thetoken = tt.token;
			thecount = 1;
			if (hm.containsKey(thetoken))
			{
				// have found this word before
				thecount = hm.get(thetoken) + 1;
			}
			hm.put(thetoken, thecount);
		}
	}

	/**
	 * Position ramp, frequency halving, type overrides, min-shift, scale to 0..100, then equal
	 * token texts share the highest value. Unlicensed runs leave salience untouched.
	 */
	public void tokenSalience(ArrayList<TheToken> aList)
	{
		// salience requires a license
		if (!License.ROS && !License.GEOGRAVY)
			return;

		// the salience decreases from the beginning of the document to the
		// first third and increases from there to the end of the document
		int i, s2;
		int maxsalience, minsalience;

		maxsalience = 0;
		minsalience = 100;

		// count occurances of each word in the list
		String thetoken;
		HashMap<String, Integer> tk = new HashMap<String, Integer>();

		tk.clear();
		count(aList, tk);

		// loop to assign the position based salience
		int numtokens = aList.size();
		i = 0;
		int thecount;
		for (TheToken tt : aList)
		{
			// this equation ramps from 50 down to -100
			tt.salience = ((300 * (((numtokens / 3) - i)) / (numtokens)) / 2);
			// Integer math, 9 tokens: position 0 gets 300*3/9/2 = 50, position 3 gets 0, position
			// 8 gets s2 = 300*5/9/2 = 83. An empty list never divides.
			if (tt.salience < 0)
				tt.salience = 0;
			// compute a pseudosalience for the rest of the document
			// this equation ramps from -50 up to +100
			s2 = ((300 * (i - (numtokens / 3)) / (numtokens)) / 2);
			// now check to see if we are ramping up from the first third of
			// the document to the end
			if (s2 > tt.salience)
				tt.salience = s2;

			// see if word occurs at most twice in the document and if so,
			// decrease the salience level
			// return the number of times the word occurs in the document
			thecount = tk.get(tt.token);
			// Every token was counted above, so this lookup is never null.
			if (thecount <= 2)
				tt.salience = tt.salience / 2;
			// modifies the current position indicator
			i++;
		}

		// first loop is finished read through the list again and lower the
		// salience of non-entity tokens of certain token types
		for (TheToken tt : aList)
		{
			// check that this is really still a token - EXCLUDING entities
			if (!tt.isAnEntity)
			{
				// The first matching bit wins, so order matters for tokens with several bits.
				if (tt.sv.get(21))
				{
					tt.salience = 1;
				} else if (tt.sv.get(22))
				{
					tt.salience = 1;
				} else if (tt.sv.get(39))
				{
					tt.salience = 1;
				} else if (tt.sv.get(26))
				{
					tt.salience = 1;
				} else if (tt.sv.get(29))
				{
					tt.salience = 1;
				} else if (tt.sv.get(27))
				{
					tt.salience = 1;
				} else if (tt.sv.get(23))
				{
					tt.salience = 1;
				} else if (tt.sv.get(25))
				{
					tt.salience = 1;
				} else if (tt.sv.get(46))
				{
					tt.salience = 1;
				} else if (TokenDefs.getSVIndex("is_a") > 0 && tt.sv.get(TokenDefs.getSVIndex("is_a")))
				{
					tt.salience = 1;
				} else if (TokenDefs.getSVIndex("htmlentity") > 0 && tt.sv.get(TokenDefs.getSVIndex("htmlentity")))
				{
					tt.salience = 1;
				} else if (TokenDefs.getSVIndex("phone_indicator_pre") > 0
						&& tt.sv.get(TokenDefs.getSVIndex("phone_indicator_pre")))
				{
					tt.salience = 1;
				} else if (TokenDefs.getSVIndex("title") > 0 && tt.sv.get(TokenDefs.getSVIndex("title")))
				{
					tt.salience = 1;
				} else if (tt.sv.get(20) || tt.sv.get(19))
				{
					// Bits 20 and 19 keep their position salience and skip the later checks.
					tt.salience = tt.salience;
				} else if (tt.sv.get(38))
				{
					tt.salience = 1;
				} else if (tt.sv.get(36))
				{
					// unrecognized - single word
					// only do work here if the atom has content
					if (tt.getThetoken().trim().length() > 0)
					{
						// set the salience of any unrecognized atom to zero
						tt.salience = 0;
					}
				} else if (tt.sv.get(18) || tt.sv.get(34))
				{
					// Split on single spaces: one, two or three words divide by 4, 3 or 2; four or
					// more are unchanged.
					String[] spl = tt.token.split(" ");
					if (spl.length == 1)
						tt.salience = tt.salience / 4;
					else if (spl.length == 2)
						tt.salience = tt.salience / 3;
					else if (spl.length == 3)
						tt.salience = tt.salience / 2;
				}
			}
		}

		// iterate through list and find the minimum salience
		for (TheToken tt : aList)
		{
			// Only tokentype 0 or entity tokens count; with none, min stays 100 and is then capped
			// at 99.
			if (((tt.tokentype == 0) || tt.isAnEntity))
			{
				if (tt.salience < minsalience)
					minsalience = tt.salience;
			}
		}

		// if the minimum salience is less than zero then set to zero
		if (minsalience < 0)
			minsalience = 0;
		// cap the minimum salience at 99
		if (minsalience > 99)
			minsalience = 99;

		// subtract the minimum salience from each atom's salience
		for (TheToken tt : aList)
		{
			if ((tt.tokentype == 0) || tt.isAnEntity)
			{
				// Entities are raised to 10 after max is tracked, so the floor does not widen the
				// scale.
				tt.salience = tt.salience - minsalience;
				// keep track of the maximum salience to scale the range of
				// salience values
				if (tt.salience > maxsalience)
					maxsalience = tt.salience;
			} else
				tt.salience = 0;

			// make sure the entities have a mimimum salience
			if (tt.isAnEntity)
				if (tt.salience < 10)
					tt.salience = 10;
		}

		// if salience is zero then set to 1 (ensure division by 1 or more)
		if (maxsalience <= 0)
			maxsalience = 1;
		// scale the range of salience values
		for (TheToken tt : aList)
		{
			int salience;
			// Example: max 40 and salience 10 give 25; a raised entity can exceed max, hence the
			// cap.
			salience = (100 * tt.salience) / maxsalience;
			// cap it at 100
			if (salience > 100)
				salience = 100;
			tt.salience = salience;
		}

		// now synchronize all of the atoms salience
		tk.clear();
		// Seeded with the last value per text, then raised to the highest, so repeated texts end
		// equal.
		for (TheToken tt : aList)
		{
			thetoken = tt.token;
			tk.put(thetoken, tt.salience);
		}

		// update the salience to the maximum value across the multiple entries
		for (TheToken tt : aList)
		{
			thetoken = tt.token;
			// get the current salience for the token
			int value = tk.get(thetoken);
			// if the latest salience is greater then set it
			if (value < tt.salience)
			{
				// update the hashmap
				tk.put(thetoken, tt.salience);
			}
		}

		// read through the atoms again and set the salience for all
		for (TheToken tt : aList)
		{
			thetoken = tt.token;
			tt.salience = tk.get(thetoken);
		}

	}

}
