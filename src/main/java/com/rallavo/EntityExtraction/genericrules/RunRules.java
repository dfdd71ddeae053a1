package com.rallavo.EntityExtraction.genericrules;

import com.rallavo.EntityExtraction.Entity;
import com.rallavo.Tokenizing.CombineTokens;
import com.rallavo.Tokenizing.TheToken;
import com.rallavo.Tokenizing.TokenDefs;
import com.welnero.rli.LanguageID;
import com.welnero.rli.WordOrder;

import java.util.ArrayList;
import java.util.ListIterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Applies every rule at every token position; a match copies attributes, may merge neighbouring
 * tokens in place and recasts the SV bits of the resulting token.
 */
public class RunRules
{
	// unknownword index into sv arrays
	private final int unknownword = 36;

	public void runRules(ArrayList<TheToken> al) throws WelneroRuleParserException
	{
		// get all the rules
		ArrayList<Rule> rules = Rules.getRules();
		Rules.ruleruns++;

		// process all the rules
		ListIterator<Rule> ruleIterator = rules.listIterator();
		while (ruleIterator.hasNext())
		{
			Rule rule = ruleIterator.next();
			// An exception stops this rule at the current position and later ones, leaving earlier
			// changes in place; the next rule still runs.
			try
			{
				// iterate through the tokens
				int size = al.size();
				// size is refreshed after every merge, so the bound tracks the shrinking list.
				for (int i = 0; i < size; ++i)
				{
					// count number of rule ops
					Rules.ruleops++;

					// support flag
					boolean met = true;

					// First pass: a condition fails if its offset leaves the list, the language or
					// word order differs, or no mustbe bit or is-literal matches.
					for (int j = 0; j < rule.rtc.size(); ++j)
					{
						// get the condition
						RuleTokenCondition condition = rule.rtc.get(j);

						// get location of the token
						int loc = i + condition.offset;

						// make sure the starting token will be retrievied
						if (loc < 0 || loc >= size)
						{
							met = false;
							break;
						}

						// retrieve the token
						TheToken t0 = al.get(loc);

						// if constrain the word languages then check
						if (rule.langs != null)
						{
							// does the atom have any of the word languages?
							if (!rule.langs.contains(t0.languageID))
							{
								// did any of the wordlanguageIDs match?
								boolean langmatch = false;
								// Any one of the token's langIDs in rule.langs is enough when its
								// primary languageID is not.
								for (Integer lid : t0.langIDs)
								{
									if (rule.langs.contains(lid))
									{
										langmatch = true;
									}
								}
								// no match - reject rule
								if (!langmatch)
								{
									met = false;
									break;
								}
							}
						}

						// did the atom WO match the rule WO
						if (rule.wo != null)
						{
							String langName = LanguageID.getLangName(t0.languageID);
							WordOrder.WOrder wo;
							// A language missing from WordOrder.b yields null, which never equals
							// a non-null rule.wo.
							wo = WordOrder.b.get(langName);
							if (rule.wo != wo)
							{
								met = false;
								break;
							}
						}

						// setup for true
						boolean[] mustbe = condition.mustbe;

						// assume false
						boolean match = false;

						// check mustbes
						if (mustbe != null)
						{
							// Mustbe bits are ORed: one flagged index set on the token satisfies
							// the condition.
							for (int l = 0; l < condition.mustbearray.size(); l++)
							{
								int attributeindex = condition.mustbearray.get(l);
								// is this a must be
								if (mustbe[attributeindex])
								{
									// is the attribute set?
									if (t0.sv.get(attributeindex))
									{
										// at least one match, then it is good
										match = true;
										break;
									}
								}
							}
						}

						// did any of the tokens meet the is[]|is()
						if (condition.isliteralarray != null)
						{
							// Is-literals match case-sensitively; isnot-literals use
							// equalsIgnoreCase. A condition with neither mustbe nor is-literals
							// passes this check.
							for (int l = 0; l < condition.isliteralarray.size(); l++)
							{
								// get the word
								String isliteral = condition.isliteralarray.get(l);
								if (t0.token.equals(isliteral))
									match = true;
							}
						}

						// if the previous checks are valid but nothing has
						// changed then reject
						if (!match)
							if (mustbe != null || condition.isliteralarray != null)
							{
								met = false;
								break;
							}
					}

					// if it looks good, then let's do more checking
					if (met)
						for (int j = 0; j < rule.rtc.size(); ++j)
						{
							// get the condition
							RuleTokenCondition condition = rule.rtc.get(j);

							// get location of the token
							int loc = i + condition.offset;

							// retrieve the token
							TheToken t0 = al.get(loc);

							// TODO: mustnotbeliteral array
							// check what mustnotbes
							if (condition.mustnotbearray != null)
								for (int l = 0; l < condition.mustnotbearray.size(); ++l)
								{
									// Second pass: any mustnot bit set on any covered token
									// rejects the whole rule.
									int attributeindex = condition.mustnotbearray.get(l);
									if (t0.sv.get(attributeindex))
									{
										// stop doing rule because token needs
										// to not be
										// this!
										met = false;
										// jump out of loop
										break;
									}
									// also do not bother with the rest of the
									// rule
									if (!met)
										break;
								}

							// make sure it is not one of the isnotliterals in
							// the rule
							if (condition.isnotliteralarray != null)
								for (String isnotliteral : condition.isnotliteralarray)
								{
									if (t0.token.equalsIgnoreCase(isnotliteral))
										met = false;
								}

							// do not bother with the rest of the
							// rule
							if (!met)
								break;
						}

					// rule met - do something!
					if (met)
					{
						// set the attributes taken from the tokens covered
						// by the rule
						String procstring = setTo(al, i, rule);

						// combine the tokens covered by the rule and reset
						// size after each removal

						if (rule.combine >= 0)
						{
							// time to combine, iterate through the tokens
							for (int j = rule.combine; j >= 0; --j)
							{
								// don't combine with itself!
								if (j > 0)
								{
									// merge the token into its predecessor;
									// the combined token ends up at i and
									// the merged ones are deleted
									CombineTokens.combineTokens(true, al.get(i + j - 1), al.get(i + j));
									// Merges right to left so lower indices stay valid; with
									// combine 2, i+2 folds into i+1, then i+1 into i, leaving the
									// merged token at i.
									al.remove(i + j);
									size = al.size();
								}
							}
						} else
						{
							// time to combine, iterate through the tokens right to left, as above
							for (int j = -1; j >= rule.combine; --j)
							{
								// don't combine with itself!
								if (j < 0)
								{
									// merge the following token into this
									// one; the merged ones are deleted
									CombineTokens.combineTokens(true, al.get(i + j), al.get(i + j + 1));
									// Negative combine merges tokens before i into the earliest,
									// then moves i back by -combine so castTo and the outer loop
									// continue from there.
									al.remove(i + j + 1);
									size = al.size();
								}
							}
							// already built i
							i = i + rule.combine;
						}

						// now setTo the target at the mycurrent location
						castTo(al.get(i), rule);

						// add the process string to the atom to talk about the
						// rules that hit it
						if (procstring != null)
						{
							// castTo has already appended "GR<ID>:", so procs reads GR then GRatt
							// for the same rule.
							TheToken atom = al.get(i);
							atom.procs = new StringBuilder().append(atom.procs).append(procstring).toString();
						}
					}
				}
			} catch (Exception ex)
			{
				// Only the rule ID is logged, not the exception.
				Logger.getLogger(RunRules.class.getName()).log(Level.SEVERE, "Error caught executing rule: {0}", rule.ID);
			}
		}
	}

	// rule times an arraylist and an index into the array
	// for the list by a rule
	// setTo a list of things to attributes on that index
	private String setTo(ArrayList<TheToken> al, int j, Rule rule)
	{
		// process attribute if they exist
		if (rule.attlist != null)
		{
			// Runs before merging, so tokenoffset counts in the unmerged list. Offset -999 marks a
			// literal value, applied in castTo instead. Returns "GRatt<ID>:" whenever attlist is
			// non-null, even if nothing was copied.
			TheToken myCurrentToken = al.get(j);

			for (AttributeRule ar : rule.attlist)
			{
				// A null index from this lookup throws on unboxing; runRules logs it and drops the
				// rule.
				int attindex = TokenDefs.attnamestoindex.get(ar.attributename);

				if (ar.tokenoffset != -999)
				{
					// An offset past either end of the list sets nothing.
					int nnumber = j + ar.tokenoffset;
					if (nnumber < 0 || nnumber >= al.size())
						continue;
					// must use the specified attribute in the setTo string
					if (ar.useattribute)
					{
						// lookup the index 0..x of the attribute to copy
						int pickindex = TokenDefs.attnamestoindex.get(ar.attributepick);
						// let's pick the attribute (e.g., N0.tokentype) and
						// setTo
						// the same value to our current token
						TheToken targetAtom = al.get(nnumber);
						myCurrentToken.atts[attindex] = targetAtom.atts[pickindex];
					} else
					{
						// some
						// things
						// work
						// on the
						// atom
						// and
						// some
						// on
						// its
						// gloss
						if (al.get(nnumber).gloss == null)
						{
							// A gloss, when present, is used instead of the token text. Append
							// needs a non-null existing value.
							if (ar.append)
								myCurrentToken.atts[attindex] = myCurrentToken.atts[attindex].concat(" " + al.get(nnumber).token);
							else
								myCurrentToken.atts[attindex] = al.get(nnumber).token;
						} else if (ar.append)
							myCurrentToken.atts[attindex] = myCurrentToken.atts[attindex].concat(" " + al.get(nnumber).gloss);
						else
							myCurrentToken.atts[attindex] = al.get(nnumber).gloss;
					}
				}
			}
			// return a rule modification string to be added to the atom being
			// processed by this rule
			return new StringBuilder().append("GRatt").append(rule.ID).append(":").toString();
		}
		return null;
	}

	/**
	 * Either clears the SV to only bit 42 or removes the nolonger bits, then sets the castto bits,
	 * applies literal attribute values and logs the rule.
	 */
	private void castTo(TheToken token, Rule rule)
	{
		// if it is set to ALL - clear the old SV
		if (rule.isNolongerALL())
		{
			token.sv.clear();
			// set bit 42
			token.sv.set(42);
			// clear the unknownword bit
			token.sv.set(unknownword, false);
			// do not call it an entity - single atom
			token.isAnEntity = false;
		} else
		// should we set the attributes no longer to true
		if (rule.nolonger != null)
		{
			// subtract the attributes from the SV
			for (int i = 0; i < TokenDefs.NUMTOKENTYPES; i++)
				if (rule.nolonger[i])
				{
					// subtract
					token.sv.set(i, false);
					// make sure that we consider if this was an entity or not
					if (TokenDefs.isEntity(i))
						token.isAnEntity = false;
				}
			// reset based on the current SV
			if (Entity.isEntity(token))
			{
				// Recomputed from the remaining bits, since removing one entity bit may leave
				// others set.
				token.isAnEntity = true;
			}
		}

		// set the attributes to true that we want
		for (int i = 0; i < TokenDefs.NUMTOKENTYPES; i++)
			if (rule.castto[i])
			{
				// set and check if this is an entity
				token.sv.set(i, true);
				if (TokenDefs.isEntity(i))
					token.isAnEntity = true;
			}
		// special case - when setting to an eword, force to subtract the
		// unknownword attribute
		if (!rule.castto[unknownword])
		{
			// unknownword is cleared unless the rule itself casts to it.
			token.sv.set(unknownword, false);
		}

		// process specified set of attributes
		if (rule.attlist != null)
			for (AttributeRule ar : rule.attlist)
			{
				// check if attribute name is valid to set
				int attindex = TokenDefs.attnamestoindex.get(ar.attributename);

				// only set if the value is valid and not on a token
				if (!ar.useattribute && ar.tokenoffset == -999)
					token.atts[attindex] = ar.attributevalue;
			}

		// add RULE_ID to end of processes string
		// behavior: if one rule causes another rule to be applied the
		// application
		// of all rules should be in order of application. This keeps the
		// processes string in the order in which the rules were applied
		token.procs = new StringBuilder().append(token.procs).append("GR").append(rule.ID).append(":").toString();

	}
}
