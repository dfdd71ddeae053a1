/*
 * Pins down the token stream, types, offsets and whitespace flags of two tokenizers: GetTokens,
 * which makes TheToken, and GetToken with NextToken, which make Token. It also checks the bit
 * numbers and defaults in TokenDefs. Expected streams are written as raw/type@offset strings built
 * by join, with newlines escaped so each fits on one line.
 */
package com.rallavo.Tokenizing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rallavo.rtp.GetToken;
import com.rallavo.rtp.NextToken;
import com.rallavo.rtp.Token;

import java.nio.CharBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class TokenizingTest {

    private static final String TEXT = "Mr. Smith (see <b>it</b>) 3, 漢字\nend";

    private static String join(List<? extends Token> tokens) {
        StringBuilder sb = new StringBuilder();
        for (Token t : tokens) {
            sb.append(t.rawtoken.replace("\n", "\\n")).append('/').append(t.tokentype).append('@').append(t.offset).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void getTokensSplitsWordsPunctuationTagsAndCjk() {
        ArrayList<TheToken> al = new GetTokens().getTokens(CharBuffer.wrap(TEXT));
        // Types seen are 0 word, 1 tag, 2 number, 3 punctuation, 5 line break and 6 end-of-file.
        // Each CJK character becomes its own token, and the empty end-of-file token sits at 35,
        // the text length.
        assertEquals("Mr/0@0 ./3@2 Smith/0@4 (/3@10 see/0@11 <b>/1@15 it/0@18 </b>/1@20 )/3@24 3/2@26 ,/3@27 漢/0@29 字/0@30 \\n/5@31 end/0@32 /6@35",
                join(al));
        assertFalse(al.get(0).trailingwhite);
        assertTrue(al.get(1).trailingwhite);
        assertTrue(al.get(2).leadingwhite);
        // offend is exclusive: Smith starts at 4 and has five letters, so 9.
        assertEquals(9, al.get(2).offend);
    }

    @Test
    public void zonesTokenizeOnlyTheirRange() {
        // Only characters inside each zone are tokenized, and each zone ends with its own
        // end-of-file token at the zone end, 9 and 35.
        List<DocZone> zones = Arrays.asList(new DocZone(0, 9), new DocZone(32, 35));
        assertEquals("Mr/0@0 ./3@2 Smith/0@4 /6@9 end/0@32 /6@35",
                join(new GetTokens().getTokens(CharBuffer.wrap(TEXT), zones)));
    }

    @Test
    public void getTokenSplitsNumbersAndMarksWhitespace() {
        ArrayList<Token> al = new GetToken().getTokens(CharBuffer.wrap(TEXT));
        // GetToken gives tags type 3, as it does punctuation, rather than 1, and appends no
        // end-of-file token.
        assertEquals("Mr/0@0 ./3@2 Smith/0@4 (/3@10 see/0@11 <b>/3@15 it/0@18 </b>/3@20 )/3@24 3/2@26 ,/3@27 漢/0@29 字/0@30 \\n/5@31 end/0@32",
                join(al));
        assertTrue(al.get(1).trailingwhite);
        assertFalse(al.get(0).trailingwhite);
    }

    @Test
    public void nextTokenReturnsSplitPartsInTurn() {
        // nextToken returns the parts of a split word one per call, such as Hi and then the comma,
        // and returns null once the text is used up.
        NextToken nt = new NextToken(CharBuffer.wrap("Hi, 3. x漢"));
        List<Token> got = new ArrayList<>();
        for (Token t = nt.nextToken(); t != null; t = nt.nextToken()) {
            got.add(t);
        }
        assertEquals("Hi/0@0 ,/3@2 3/2@4 ./3@5 x/0@7 漢/0@8", join(got));
    }

    @Test
    public void tokenTypeTableMatchesTheNumbersTheCodeUses() {
        String[] names = {"person", "email", "phone", "money", "percent", "date", "salientphrase", "derived", "verb",
            "adjective", "punctuation", "tag", "unknown", "number", "eol", "nounphrase", "known", "alphanumeric", "eof", "given_name"};
        int[] expected = {0, 4, 5, 6, 7, 12, 16, 17, 18, 20, 26, 32, 36, 37, 38, 41, 42, 45, 46, 47};
        int[] got = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            got[i] = TokenDefs.getSVIndex(names[i]);
        }
        assertArrayEquals(expected, got);
        assertEquals(-1, TokenDefs.getSVIndex("nosuchtype"));
        // NUMENTITYTYPES is 17, and isEntity holds for 16 but not for 17, so bits 0 to 16 are the
        // entity types.
        assertEquals(17, TokenDefs.NUMENTITYTYPES);
        assertTrue(TokenDefs.isEntity(16));
        assertFalse(TokenDefs.isEntity(17));
        assertEquals("unknown", TokenDefs.attdefaults.get("persongender").defaultvalue);
    }

    @Test
    public void theTokenSetsBitsByKind() {
        // The constructor lowercases token, keeps rawtoken and sets one bit by kind: 36 unknown,
        // 37 number (3.14 with type 0 included), 45 alphanumeric, 26 punctuation, 32 tag, and 46
        // for the empty type-6 token.
        assertEquals("{36}", new TheToken("Word", 0, 0).sv.toString());
        assertEquals("word", new TheToken("Word", 0, 0).token);
        assertEquals("{37}", new TheToken("3.14", 0, 0).sv.toString());
        assertEquals("{45}", new TheToken("abc12", 0, 0).sv.toString());
        assertEquals("{26}", new TheToken(",", 3, 0).sv.toString());
        assertEquals("{32}", new TheToken("<b>", 1, 0).sv.toString());
        assertEquals("{46}", new TheToken("", 6, 0).sv.toString());
    }
}
