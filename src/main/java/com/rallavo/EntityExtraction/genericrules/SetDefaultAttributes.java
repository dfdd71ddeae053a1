package com.rallavo.EntityExtraction.genericrules;

import com.rallavo.Tokenizing.AttributeDef;
import com.rallavo.Tokenizing.RoEntity;
import com.rallavo.Tokenizing.TheToken;
import com.rallavo.Tokenizing.TokenDefs;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Fills only null attributes from defaults; values already set are never overwritten.
 */
public class SetDefaultAttributes
{
	/**
	 * static synchronized: all callers share one class-level lock.
	 */
	public static synchronized void setDefaults(TreeMap<String, RoEntity> hm)
	{
		Set<Map.Entry<String, RoEntity>> set = hm.entrySet();
		Iterator<Map.Entry<String, RoEntity>> i = set.iterator();
		Map.Entry<String, RoEntity> me = null;
		while (i.hasNext())
		{
			me = i.next();
			RoEntity tref = me.getValue();

			// pull out an entity from the list
			TheToken t0 = tref;
			// iterate through all the attribute indices,check for null,
			// lookup, set attribute
			for (int k = 0; k < t0.atts.length; k++)
			{
				if (t0.atts[k] == null)
				{
					// Key is entitytype followed directly by the attribute name with no separator,
					// e.g. "X" + "y" gives "Xy".
					String s = new StringBuilder().append(tref.entitytype).append(TokenDefs.attributedefs[k]).toString();
					if (TokenDefs.attdefaults.containsKey(s))
					{
						// get the attribute_def object
						AttributeDef attd = TokenDefs.attdefaults.get(s);
						// lookup the base attribute and setTo it
						t0.atts[k] = attd.defaultvalue;
					}
				}
			}
		}
	}
}
