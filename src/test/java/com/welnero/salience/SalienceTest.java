/*
 * Tokenizes one sentence, runs the generic rules and then Salience with the license flag on, and
 * checks the score range and which phrases SalientPhrase turns into entities.
 */
package com.welnero.salience;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rallavo.EntityExtraction.RulesTest;
import com.rallavo.EntityExtraction.SalientPhrase;
import com.rallavo.EntityExtraction.genericrules.RunRules;
import com.rallavo.Tokenizing.TheToken;
import com.welnero.LicenseCheck.License;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;

public class SalienceTest {

    private static final String TEXT = "the report was bad and the team was angry but the plan is a great success";

    @After
    public void unlicensed() {
        License.ROS = false;
    }

    @Test
    public void licensedSalienceScoresTokensAndMarksSalientPhrases() throws Exception {
        License.ROS = true;
        ArrayList<TheToken> al = RulesTest.tokens(TEXT);
        // Scoring follows the rules pass, and great success is then looked up as a single token.
        new RunRules().runRules(al);
        new Salience().tokenSalience(al);
        TheToken phrase = RulesTest.find(al, "great success");
        assertEquals(100, phrase.salience);
        assertTrue(RulesTest.find(al, "the").salience <= 1);
        for (TheToken t : al) {
            assertTrue(t.salience >= 0 && t.salience <= 100);
        }
        // The top-scoring phrase becomes an entity with exactly one bit set in sv, while bad does
        // not.
        SalientPhrase.salientPhrase(al);
        assertTrue(phrase.isAnEntity);
        assertEquals("{16}", phrase.sv.toString());
        assertTrue(!RulesTest.find(al, "bad").isAnEntity);
    }
}
