/*
 * Runs the extraction passes in a fixed order over one token list, each pass changing the tokens
 * in place; the whole run happens only when License.ROS or License.GEOGRAVY is true, and otherwise
 * the tokens are left as they came.
 */
package com.rallavo.EntityExtraction;

import com.rallavo.EntityExtraction.REGEXrules.intratoken.IdentifyTokens;
import com.rallavo.EntityExtraction.genericrules.WelneroRuleParserException;
import com.rallavo.EntityExtraction.genericrules.RunRules;
import com.rallavo.Tokenizing.TheToken;
import com.welnero.LicenseCheck.License;

import java.util.ArrayList;

public class EntityExtraction 
{

	public void extractEntities(ArrayList<TheToken> tokens) throws WelneroRuleParserException 
	{
// Stop any entity extraction if 
// not registered correctly
//
		if ( License.ROS || License.GEOGRAVY )
		{
			IdentifyTokens 		urle = new IdentifyTokens();
			urle.URLEntity(tokens);
			Email.emailEntity(tokens);
			RunRules 			rr = new RunRules();
			rr.runRules(tokens);
			Address.addressEntity(tokens);
			Money.moneyEntity(tokens);
			Percent.percentEntity(tokens);
			Measure.MeasureEntity(tokens);
			IDNUM.IDnumEntity(tokens);
			Weapon.WeaponEntity(tokens);
			Drug.DrugEntity(tokens);
			Disease.DiseaseEntity(tokens);
			Entity.isEntity(tokens);
			// Runs last so that entity bits set by every earlier pass reach other tokens with the
			// same text.
			Backchain back = new Backchain();
			back.check(tokens);
		}
	}


}
