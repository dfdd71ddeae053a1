/*
 * Spreads entity status by text: check maps each token text to a token that carries an entity bit,
 * then marks every non-entity token with that same text as an entity and copies those bits to it,
 * and type 16 is left out of both steps.
 */
package com.rallavo.EntityExtraction;

import com.rallavo.Tokenizing.TheToken;
import com.rallavo.Tokenizing.TokenDefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.ListIterator;

class Backchain {

	public Backchain() {}
	
	private final HashMap<String, TheToken> temp = new HashMap<String, TheToken>();
	
	// Gives tokens that are not yet entities the entity bits of an
	// entity token with the same text; entity type 16 is skipped
	//
	void check(ArrayList<TheToken> tokens)
	{
		TheToken t0 = null;
		TheToken tt = null;
		String thetoken = null;
		ListIterator<TheToken> iter = tokens.listIterator();

		temp.clear();
		// Later puts overwrite earlier ones, so for a repeated text the map keeps the token put
		// last: the highest type index first, then the latest position.
		for ( int n = 0 ; n < TokenDefs.NUMENTITYTYPES; n++)
		{
			if ( n != 16 )
			{
				for ( int i = 0; i < tokens.size(); i++)
				{
					tt = tokens.get(i);
					thetoken = tt.token;
					if ( tt.sv.get(TokenDefs.entityvector[n]))
						temp.put(thetoken, tt);
				}
			}
		}
		while (iter.hasNext()) {
			t0 = iter.next();
			thetoken = t0.token;
			if( ! t0.isAnEntity )
		    {
		    	tt = temp.get(thetoken);
		    	if ( tt != null )
		    	{
		    		t0.isAnEntity = true;
		    		t0.procs += "BCE:";
		    		// Keeps the source token's trail from being appended a second time.
		    		if ( ! t0.procs.contains(tt.procs))
		    		{
		    			t0.procs+="->";
		    			t0.procs+=tt.procs;
		    		}
		    		for ( int n = 0 ; n < TokenDefs.NUMENTITYTYPES; n++)
		    		{
		    			if ( n != 16 )
		    			{
		    				if ( tt.sv.get(TokenDefs.entityvector[n]))
		    					t0.sv.set(TokenDefs.entityvector[n], true);
		    			}
		    		}
		    	}
		    }
		}
		temp.clear();
	}
}
