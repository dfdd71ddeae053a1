/*
 * Exercises the English lexicon through LookUp and the static maps in DictionaryHashes, the
 * per-language lexicons read by dictreader, and a write-then-parse round trip through
 * WriteForiegnDictionary, WriteCore and LoadLangDictionary. All tests read shared static tables,
 * so none creates or resets a lexicon.
 */
package com.rallavo.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rallavo.Tokenizing.TokenDefs;
import com.rallavo.Translation.dictreader.dictreader;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.Test;

public class LexiconTest {

    /**
     * Resolved once from TokenDefs so the given-name bit is checked by name rather than by a fixed
     * index.
     */
    private static final int GIVEN = TokenDefs.getSVIndex("given_name");

    @Test
    public void lookUpFindsWordsAndStems() {
        LookUp lu = new LookUp();
        LangVector lv = lu.lookUp("john");
        assertTrue(lv.svbits.get(GIVEN));
        // A direct hit leaves the LookUp instance's base field null, while stemmed results carry
        // their base on the returned LangVector.
        assertNull(lu.base);

        lv = lu.lookUp("cities");
        assertEquals("city", lv.base);
        assertTrue(lv.svbits.get(17) && lv.svbits.get(34));
        assertEquals("walk", lu.lookUp("walked").base);
        // raced must give race, so stemming restores a dropped e rather than only cutting ed.
        assertEquals("race", lu.lookUp("raced").base);
        assertEquals("walk", lu.lookUp("walking").base);
        lv = lu.lookUp("quickly");
        assertTrue(lv.svbits.get(19));
        assertFalse(lv.svbits.get(20));
        assertEquals(1, lv.polarity);
        assertNull(lu.lookUp("zzyzx"));
        // a surname is not stemmed as a plural
        assertNull(lu.lookUp("smiths"));
    }

    @Test
    public void userEntryShadowsCoreEntry() {
        // lookUp returns a vector without bit 34 while the rlmb entry for the same word has it, so
        // lookUp consults another table ahead of the core map.
        LangVector lv = new LookUp().lookUp("jaguar");
        assertTrue(lv.svbits.get(1));
        assertFalse(lv.svbits.get(34));
        assertTrue(DictionaryHashes.rlmb.get("jaguar").svbits.get(34));
    }

    @Test
    public void lexiconCarriesPolarityModifiersNormsAndAttributes() {
        assertTrue(DictionaryHashes.rlmb.get("not").negation);
        assertTrue(DictionaryHashes.rlmb.get("very").polarityAmplifier);
        assertEquals("United States", DictionaryHashes.norms.get("usa").nv[2]);
        assertEquals("gender", DictionaryHashes.entityattributes.get("mary").attp.get(0).AttName);
        assertEquals("female", DictionaryHashes.entityattributes.get("mary").attp.get(0).AttValue);
    }

    @Test
    public void otherLanguagesLoadFromTheirOwnFolders() {
        assertEquals("Moscow", dictreader.findLangVector(9, "москва").gloss);
        assertEquals("Kim", dictreader.findLangVector(33, "김").gloss);
        assertNull(dictreader.findLangVector(9, "london"));
        // a Georgian entry without types takes them from its English gloss
        assertTrue(dictreader.findLangVector(32, "და").svbits.get(25));
    }

    @Test
    public void exportedLexiconsReadBack() throws Exception {
        File tmp = Files.createTempFile("lex", ".xml").toFile();
        HashMap<String, LangVector> words = new HashMap<>();
        LangVector lv = new LangVector("and so on");
        lv.svbits.set(25);
        words.put("<etc>", lv);
        // The blank entry has no gloss and no bits, and only one entry reads back, so empty
        // vectors do not survive the round trip.
        words.put("blank", new LangVector());
        WriteForiegnDictionary.setFilename(tmp.getPath());
        WriteForiegnDictionary.writeWords("Russian", words);
        HashMap<String, LangVector> back = new HashMap<>();
        LoadLangDictionary ld = new LoadLangDictionary();
        ld.setDictionary(back);
        assertTrue(ld.parseDictionaryFile(tmp.getPath()));
        assertEquals(1, back.size());
        assertEquals("and so on", back.get("<etc>").gloss);
        assertTrue(back.get("<etc>").svbits.get(25));
        tmp.delete();

        // WriteCore writes into a dictionary folder under the working directory; the finally block
        // removes the file, then the folder, which delete leaves in place if anything else is in
        // it.
        File dir = new File("dictionary");
        try {
            dir.mkdir();
            WriteCore.writeCoreDictionary();
            back.clear();
            assertTrue(ld.parseDictionaryFile(new File(dir, "coreDictionary.xml").getPath()));
            // Every core entry must survive export and parse, checked by count and two sample
            // bits.
            assertEquals(DictionaryHashes.rlmb.size(), back.size());
            assertTrue(back.get("john").svbits.get(GIVEN));
            assertTrue(back.get("rifle").svbits.get(10));
        } finally {
            new File(dir, "coreDictionary.xml").delete();
            dir.delete();
        }
    }
}
