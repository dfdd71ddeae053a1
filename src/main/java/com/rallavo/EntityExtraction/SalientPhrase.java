package com.rallavo.EntityExtraction;

import com.rallavo.Tokenizing.TheToken;
import com.rallavo.Tokenizing.TokenDefs;
import com.welnero.WelneroProperties.RProps;

import java.util.ArrayList;
import java.util.ListIterator;

public class SalientPhrase {
	
    // Marks every token that is not yet an entity, has bit 41 set
    // and whose salience reaches the configured threshold
    // as a salient phrase entity

	public static synchronized void salientPhrase(ArrayList<TheToken> tokens)
	{
		TheToken token = null;
		for (ListIterator<TheToken> iter = tokens.listIterator(); iter.hasNext();)
	    {
	    	token = iter.next();
        	if ( 	! token.isAnEntity && token.sv.get(41) && token.salience >= RProps.getNPthreshold()  )
        		setSPentity(token);
        }
	}

	private static void setSPentity(TheToken token)
	{
		// All token types are cleared before bit 16 is set, so earlier types do not survive.
		for ( int n = 0; n < TokenDefs.NUMTOKENTYPES; n++ )
			token.sv.set(n, false);
		token.sv.set(16,true);
	    token.procs+="SP:";
		token.isAnEntity=true;
	}
}
