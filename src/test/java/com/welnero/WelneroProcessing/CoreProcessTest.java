/*
 * Runs CoreProcess.processString on one short mail message with the static License.ROS flag off
 * and then on, and compares what each mode extracts. The @After method turns the flag off again so
 * a licensed run never carries into the next test.
 */
package com.welnero.WelneroProcessing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.rallavo.Tokenizing.RoEntity;
import com.rallavo.Tokenizing.TheToken;
import com.rallavo.Tokenizing.TokenDefs;
import com.welnero.LicenseCheck.License;
import com.welnero.WelneroProcessing.ProcessFile.CoreProcess;

import org.junit.After;
import org.junit.Test;

public class CoreProcessTest {

    private static final String MAIL = "From: Ann Lee\nSubject: Offer\n\nJohn Smith paid $40 in London.\n"
            + "> Quoted Zorblax line\nWrite to ann@example.com today.";

    @After
    public void unlicensed() {
        License.ROS = false;
    }

    @Test
    public void unlicensedPipelineZonesHeadersAndRegexEntities() throws Exception {
        // Unlicensed, the quoted line is dropped from the tokens, header fields land in filemeta,
        // and the money amount becomes an entity while the name and mail address do not.
        WelneroObject RO = new CoreProcess().processString(MAIL);
        for (TheToken t : RO.tokens) {
            assertFalse(t.rawtoken.equals("Zorblax"));
        }
        assertEquals("Ann Lee", RO.filemeta.get("From"));
        assertEquals("Offer", RO.filemeta.get("Subject"));
        assertEquals("English", RO.filemeta.get("language"));
        assertTrue(RO.hm.containsKey("$40"));
        assertFalse(RO.hm.containsKey("john smith"));
        assertFalse(RO.hm.containsKey("ann@example.com"));
        // The text buffer is left rewound to 0, and a salience of -1 shows no scoring ran.
        assertEquals(0, RO.text.position());
        assertEquals(-1, RO.tokens.get(0).salience);
    }

    @Test
    public void licensedPipelineFindsPeopleMailAndLexiconEntities() throws Exception {
        License.ROS = true;
        // The added sentence repeats the name, so the person's count is 2; the title attribute is
        // an empty string, not null.
        WelneroObject RO = new CoreProcess().processString(MAIL + " John Smith again.");
        RoEntity person = RO.hm.get("john smith");
        assertNotNull(person);
        assertEquals("person", person.entitytype);
        assertEquals(2, person.count);
        assertEquals("male", person.atts[TokenDefs.attnamestoindex.get("gender")]);
        assertEquals("", person.atts[TokenDefs.attnamestoindex.get("title")]);
        assertEquals("email", RO.hm.get("ann@example.com").entitytype);
        assertEquals("location", RO.hm.get("london").entitytype);
        assertTrue(person.salience >= 10);
        assertEquals(0, RO.tokens.get(0).languageID);
    }
}
