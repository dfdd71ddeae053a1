/*
 * Checks that entity extraction, run after the single-token rules, marks e-mail, URL, money, drug,
 * disease and rifle tokens as entities when the licence flag is on. It also checks that person
 * typing spreads to a later copy of a word, and that a phone number at the very end of the token
 * list is still joined. The licence flag is static shared state, so it is switched off after every
 * test.
 */
package com.rallavo.EntityExtraction;

import static com.rallavo.EntityExtraction.RulesTest.find;
import static com.rallavo.EntityExtraction.RulesTest.tokens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rallavo.EntityExtraction.REGEXrules.intratoken.IdentifyTokens;
import com.rallavo.Tokenizing.TheToken;
import com.welnero.LicenseCheck.License;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;

public class EntityExtractionTest {

    private static final String TEXT = "Mail ann@example.com or see http://example.org for $40 rifle aspirin malaria zorg zorg";

    /**
     * License.ROS is static, so resetting it here keeps one test's licensed state from leaking
     * into the next.
     */
    @After
    public void unlicensed() {
        License.ROS = false;
    }

    /**
     * Tokenizes TEXT, looks its words up in the lexicon and applies the single-token rules, so the
     * list is in the state extraction expects.
     */
    private static ArrayList<TheToken> prepared() throws Exception {
        ArrayList<TheToken> al = tokens(TEXT);
        new IdentifyTokens().intratokenProcess(al);
        // the first zorg was typed a person by context
        find(al, "zorg").sv.set(0);
        return al;
    }

    @Test
    public void licensedExtractionMarksEntities() throws Exception {
        License.ROS = true;
        ArrayList<TheToken> al = prepared();
        new EntityExtraction().extractEntities(al);
        assertTrue(find(al, "ann@example.com").sv.get(4));
        assertTrue(find(al, "http://example.org").sv.get(14));
        assertTrue(find(al, "$40").procs.contains("HCMONEY:"));
        // The string form "{10}" means bit 10 is the only bit set on rifle, so extraction must add
        // no other bit to it.
        assertEquals("{10}", find(al, "rifle").sv.toString());
        assertTrue(find(al, "aspirin").procs.contains("HCDRUG:"));
        assertTrue(find(al, "malaria").procs.contains("HCDISEASE:"));
        for (String s : new String[]{"ann@example.com", "http://example.org", "$40", "rifle", "aspirin", "malaria"}) {
            assertTrue(s, find(al, s).isAnEntity);
        }
        // The last token is the end-of-file token, so the one before it is the second zorg; it
        // must take bit 0 (person) and a BCE: entry from the first zorg.
        TheToken later = al.get(al.size() - 2);
        assertEquals("zorg", later.rawtoken);
        assertTrue(later.sv.get(0));
        assertTrue(later.procs.contains("BCE:"));
        // Mail is an ordinary word and must not be marked.
        assertFalse(find(al, "Mail").isAnEntity);
    }

    @Test
    public void phoneEndingTheListIsJoined() throws Exception {
        ArrayList<TheToken> al = tokens("Call (555) 123-4567");
        // no end-of-file token after it
        al.remove(al.size() - 1);
        // phoneEntity is called alone, without the licence flag or other stages, and must join the
        // number's tokens into one token with bit 5 (phone).
        Phone.phoneEntity(al);
        assertTrue(find(al, "(555) 123-4567").sv.get(5));
    }

}
