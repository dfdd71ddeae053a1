/*
 * Tests the three rule stages in turn: single-token regex rules, multi-token regex rules run over
 * the raw text, and generic context rules that merge neighbouring tokens. The helpers tokens and
 * find, also used by other test classes, build a looked-up token list and fetch a token by its raw
 * text. Rule sets are static and shared, so tests that swap them out or add to them put the
 * shipped rules back in a finally block.
 */
package com.rallavo.EntityExtraction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rallavo.EntityExtraction.REGEXrules.intratoken.IdentifyTokens;
import com.rallavo.EntityExtraction.REGEXrules.intratoken.IntratokenRule;
import com.rallavo.EntityExtraction.REGEXrules.intratoken.IntratokenRuleset;
import com.rallavo.EntityExtraction.REGEXrules.multitoken.IdentifyMultiTokens;
import com.rallavo.EntityExtraction.REGEXrules.multitoken.MultiTokenRule;
import com.rallavo.EntityExtraction.REGEXrules.multitoken.MultiTokenRuleset;
import com.rallavo.EntityExtraction.genericrules.LoadRules;
import com.rallavo.EntityExtraction.genericrules.Rule;
import com.rallavo.EntityExtraction.genericrules.Rules;
import com.rallavo.EntityExtraction.genericrules.RunRules;
import com.rallavo.Tokenizing.GetTokens;
import com.rallavo.Tokenizing.TheToken;
import com.rallavo.Tokenizing.TokenDefs;
import com.rallavo.dictionary.LangVector;
import com.rallavo.dictionary.LookUp;
import com.welnero.WelneroProperties.RProps;

import java.io.File;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;

public class RulesTest {

    /** Tokens of the text, looked up in the lexicon, with the rule sets loaded. */
    public static ArrayList<TheToken> tokens(String text) throws Exception {
        // Called for its effect of loading the rule sets; the returned list is not used.
        Rules.getRules();
        ArrayList<TheToken> al = new GetTokens().getTokens(CharBuffer.wrap(text));
        for (TheToken t : al) {
            // Only tokens of type 0 (words) are looked up; numbers, punctuation and tags keep only
            // the bits their constructor gave them.
            LangVector lv = t.tokentype == 0 ? new LookUp().lookUp(t.token) : null;
            if (lv != null) {
                // Lexicon bits are OR-ed in and then bit 36 (unknown) is cleared, because a word
                // found in the lexicon is no longer unknown; a word that is not found keeps 36.
                t.sv.or(lv.svbits);
                t.sv.clear(36);
            }
        }
        return al;
    }

    /**
     * Returns the first token whose raw text matches exactly, so for a repeated word only the
     * first copy is found; a miss fails the test and reports the token count.
     */
    public static TheToken find(ArrayList<TheToken> al, String raw) {
        for (TheToken t : al) {
            if (t.rawtoken.equals(raw)) {
                return t;
            }
        }
        throw new AssertionError("no token " + raw + " in " + al.size() + " tokens");
    }

    @Test
    public void intratokenRulesTypeSingleTokens() throws Exception {
        // Each form must get its bit: 6 money, 7 percent, 9 for the dashed number and 12 date; the
        // trailing comma and period become tokens of their own.
        ArrayList<TheToken> al = tokens("paid $40, $1,250.99 or 12%, to 123-45-6789 on 12/05/2026.");
        new IdentifyTokens().intratokenProcess(al);
        assertTrue(find(al, "$40").sv.get(6));
        assertTrue(find(al, "$1,250.99").sv.get(6));
        assertTrue(find(al, "12%").sv.get(7));
        assertTrue(find(al, "123-45-6789").sv.get(9));
        assertTrue(find(al, "12/05/2026").sv.get(12));
        // A typed token becomes an entity and also gets bit 42 (known), while the plain word paid
        // does not.
        assertTrue(find(al, "$40").isAnEntity);
        assertTrue(find(al, "$40").sv.get(42));
        assertFalse(find(al, "paid").sv.get(42));
    }

    @Test
    public void multitokenRulesMergeRuns() throws Exception {
        String text = "ship 12 kg to 12 Main Street in New York";
        ArrayList<TheToken> al = tokens(text);
        // The original text is passed along with the tokens because these rules match raw
        // characters, spaces included.
        new IdentifyMultiTokens().multiTokenProcess(CharBuffer.wrap(text), al);
        assertTrue(find(al, "12 kg").sv.get(8));
        assertTrue(find(al, "12 Main Street").sv.get(3));
        assertTrue(find(al, "New York").sv.get(2));
        // "12 Main Street" starts at offset 14 and is 14 characters long, so its exclusive end is
        // 28.
        assertEquals(28, find(al, "12 Main Street").getOffend());
        // The seven tokens after merging are ship, 12 kg, to, 12 Main Street, in, New York and the
        // end-of-file token.
        assertEquals(7, al.size());
    }

    @Test
    public void multitokenMatchAfterOneStartingInWhiteSpace() throws Exception {
        String text = "a x 12 kg";
        ArrayList<TheToken> al = tokens(text);
        ArrayList<MultiTokenRule> shipped = MultiTokenRuleset.getRules();
        MultiTokenRule rule = new MultiTokenRule();
        // The first alternative matches " x", a match that begins on whitespace rather than on a
        // token, and the later match "12 kg" must still be merged; castto[8] gives matches bit 8.
        rule.regexpattern = "\\sx|\\d+ kg";
        rule.castto[8] = true;
        try {
            // setRules replaces the static list, and the finally block puts the shipped list back
            // so later tests are unaffected.
            MultiTokenRuleset.setRules(new ArrayList<>(java.util.List.of(rule)));
            new IdentifyMultiTokens().multiTokenProcess(CharBuffer.wrap(text), al);
            assertTrue(find(al, "12 kg").sv.get(8));
        } finally {
            MultiTokenRuleset.setRules(shipped);
        }
    }

    @Test
    public void intratokenRuleFilesLoadDropBadRulesAndApply() throws Exception {
        File dir = Files.createTempDirectory("itrules").toFile();
        ArrayList<IntratokenRule> shipped = IntratokenRuleset.getRules();
        try {
            // a_bad has no regex and an empty result. G1's example abc does not match its regex,
            // and G2's weight is wrapped in newlines and spaces. Only G2 may survive loading.
            Files.write(new File(dir, "a_bad.xml").toPath(), ("<lisa_IntraTokenRules><Rule ID=\"B1\"><example>x</example>"
                    + "<result/></Rule></lisa_IntraTokenRules>").getBytes(StandardCharsets.UTF_8));
            Files.write(new File(dir, "b_good.xml").toPath(), ("<lisa_IntraTokenRules>"
                    + "<Rule ID=\"G1\"><example>abc</example><regex>\\d+</regex><result><sv><number/></sv></result></Rule>"
                    + "<Rule ID=\"G2\"><example>ab-12</example><weight>\n  2\n</weight><regex>[a-z]+-\\d+</regex>"
                    + "<result><sv><idnumber/></sv><attributes><title><T offset=\"-1\"/></title></attributes></result></Rule>"
                    + "</lisa_IntraTokenRules>").getBytes(StandardCharsets.UTF_8));
            // The list is emptied first, so the count after loading reflects only the files in
            // dir.
            IntratokenRuleset.setRules(new ArrayList<>());
            IntratokenRuleset.getInstance().loadRules(RProps.getXsdfilename(), dir.getPath());
            assertEquals(1, IntratokenRuleset.getRules().size());
            assertEquals("G2", IntratokenRuleset.getRules().get(0).ID);
            // the first token has no token before it to take the title from
            ArrayList<TheToken> al = tokens("ab-12 and cd-34");
            new IdentifyTokens().intratokenProcess(al);
            assertTrue(al.get(0).sv.get(9));
            // The title T at offset -1 takes the previous token's text, so for cd-34 it is "and".
            assertEquals("and", find(al, "cd-34").atts[TokenDefs.attnamestoindex.get("title")]);
        } finally {
            IntratokenRuleset.setRules(shipped);
            // The files are deleted first because File.delete does not remove a directory that
            // still has entries.
            for (File f : dir.listFiles()) {
                f.delete();
            }
            dir.delete();
        }
    }

    @Test
    public void genericRulesMergeNamesAndTitles() throws Exception {
        ArrayList<TheToken> al = tokens("Dr. Brown met John Smith for a good deal");
        new RunRules().runRules(al);
        TheToken person = find(al, "John Smith");
        assertTrue(person.sv.get(0));
        // "John Smith" starts at offset 14 and spans 10 characters, so it ends at 24.
        assertEquals(14, person.offset);
        assertEquals(24, person.getOffend());
        TheToken dr = find(al, "Dr. Brown");
        assertTrue(dr.sv.get(0));
        // The title is stored lowercased and without its period.
        assertEquals("dr", dr.atts[TokenDefs.attnamestoindex.get("title")]);
        // Bit 41 is nounphrase, so "good deal" is merged as a noun phrase.
        assertTrue(find(al, "good deal").sv.get(41));
    }

    @Test
    public void negativeCombineFoldsIntoTheEarliestToken() throws Exception {
        File f = File.createTempFile("negrule", ".xml");
        ArrayList<Rule> parsed = new ArrayList<>();
        // The combine value -2 is wrapped in newlines and spaces, so the loader must trim it; it
        // folds the tokens at offsets -2 to 0 into the earliest one.
        Files.write(f.toPath(), ("<RuleSet><Rule ID=\"NEG1\"><when><T offset=\"-2\"><IS><literal>a</literal></IS></T>"
                + "<T offset=\"-1\"><IS><literal>b</literal></IS></T><T offset=\"0\"><IS><literal>c</literal></IS></T></when>"
                + "<result>\n  <combine>\n    -2\n  </combine><sv><nounphrase/></sv></result></Rule></RuleSet>").getBytes(StandardCharsets.UTF_8));
        LoadRules lr = new LoadRules();
        // The parsed rule lands in this local list, and the test then adds it to the shared set by
        // hand.
        lr.setRules(parsed);
        assertTrue(lr.parseRulesFile(f.getPath()));
        f.delete();
        ArrayList<TheToken> al = tokens("a b c d");
        // Added to the shared static list and removed in finally, so other tests run without NEG1.
        Rules.getRules().add(parsed.get(0));
        try {
            new RunRules().runRules(al);
        } finally {
            Rules.getRules().remove(parsed.get(0));
        }
        assertTrue(find(al, "a b c").sv.get(41));
        // Once a, b and c fold into the token at index 0, d moves up to index 1.
        assertEquals("d", al.get(1).rawtoken);
    }

    @Test
    public void languageConstraintAndWordOrderGateARule() throws Exception {
        // The bit is looked up by name, so the test needs no fixed bit number.
        int kor = TokenDefs.getSVIndex("sur_name_korean");
        ArrayList<TheToken> korean = tokens("김 민수");
        ArrayList<TheToken> english = tokens("김 민수");
        ArrayList<TheToken> unmarked = tokens("김 민수");
        // Only the first two tokens get language values: the Korean list gets languageID 33, and
        // the English list keeps 0 but adds 33 to langIDs.
        for (int i = 0; i < 2; i++) {
            korean.get(i).languageID = 33;
            english.get(i).languageID = 0;
            english.get(i).langIDs.add(33);
        }
        // Every list gets the Korean surname bit on its first token before the rules run, so only
        // the language settings differ between them.
        for (ArrayList<TheToken> al : java.util.Arrays.asList(korean, english, unmarked)) {
            al.get(0).sv.set(kor);
            new RunRules().runRules(al);
        }
        // Only the list with languageID 33 merges into one person token; the list with no language
        // set stays split.
        assertEquals("김 민수", korean.get(0).rawtoken);
        assertTrue(korean.get(0).sv.get(0));
        // the Korean langID passes the constraint, but English is not SOV
        assertEquals("김", english.get(0).rawtoken);
        assertEquals("김", unmarked.get(0).rawtoken);
    }
}
