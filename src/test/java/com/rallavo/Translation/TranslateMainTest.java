/*
 * Runs the translation program on a sample file and checks two outputs: the English text written
 * to outfile.txt and the n-gram counts in ngramout.txt, both in the working directory. It also
 * checks the Russian transliteration. The counter in translationSemantics is static, so it is
 * cleared before each test to stop counts adding up across runs. Both output files are deleted
 * after each test.
 */
package com.rallavo.Translation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rallavo.Translation.langs.RussianTranslit;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class TranslateMainTest {

    private final File out = new File("outfile.txt");
    private final File ngrams = new File("ngramout.txt");

    @Before
    public void clean() {
        translationSemantics.counter.clear();
    }

    @After
    public void remove() {
        out.delete();
        ngrams.delete();
    }

    @Test
    public void translatesEachLanguageAndCountsNgrams() throws Exception {
        TranslateMain.main(new String[]{"../samples/mixed.txt"});
        String english = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
        assertTrue(english, english.startsWith("John Smith walked to the office in London and met Mary Jones . "));
        // Russian: a whole word, a patronymic and a female patronymic through the suffix rules
        assertTrue(english, english.contains("hello Ivan Ivanov and Maria Peter in city Moscow"));
        // Georgian: a glossed word and one transliterated
        assertTrue(english, english.contains("gamarǰoba Tbilisi and Georgia"));
        // Korean: a surname from the lexicon and a transliterated given name
        assertTrue(english, english.contains("Kim min-su Seoul and company"));
        List<String> lines = Files.readAllLines(ngrams.toPath(), StandardCharsets.UTF_8);
        // Each line is a count, three spaces and the n-gram; the first line holds "and" with count
        // 4.
        assertEquals("4   and", lines.get(0));
        assertTrue(lines.contains("1   Tbilisi and"));
    }

    @Test
    public void missingFileWritesNoNgrams() throws Exception {
        // A missing input file must not create the n-gram file.
        TranslateMain.main(new String[]{"../samples/no-such-file.txt"});
        assertFalse(ngrams.exists());
    }

    @Test
    public void russianTransliteration() {
        assertEquals("Boris", RussianTranslit.translit("Борис"));
        // Щ becomes the four letters Shch, and Latin letters pass through unchanged.
        assertEquals("Shchuka z", RussianTranslit.translit("Щука z"));
    }
}
