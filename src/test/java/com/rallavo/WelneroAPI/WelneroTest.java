package com.rallavo.WelneroAPI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.welnero.JAXB.PSOlist;
import com.welnero.JAXB.Tokenphraselist;
import com.welnero.JAXB.WelneroEntities;
import com.welnero.JAXB.WelneroFullObject;
import com.welnero.JAXB.WelneroOut;
import com.welnero.TempHome;
import com.welnero.WelneroProcessing.WelneroObject;
import com.welnero.configuration.WelneroConfigurationException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import org.junit.Test;

public class WelneroTest {

    private static final String TEXT = "Mary Jones paid $40 for 12 kg. Is it a great deal?\nYes!";

    private static Welnero welnero() throws Exception {
        return Welnero.getWelneroInstance();
    }

    /**
     * Flattens entities into text/type pairs, such as $40/money, keeping their order.
     */
    private static List<String> texts(WelneroEntities we) {
        List<String> l = new ArrayList<>();
        for (WelneroEntities.EntityItem e : we.entity) {
            l.add(e.text + "/" + e.type);
        }
        return l;
    }

    /**
     * Encodes text in the given charset and puts the bom bytes in front; they are passed as ints
     * so values such as 0xEF need no byte cast, and with no bom only the text is returned.
     */
    private static ByteBuffer bytes(String text, String charset, int... bom) {
        byte[] body = text.getBytes(java.nio.charset.Charset.forName(charset));
        byte[] all = new byte[bom.length + body.length];
        for (int i = 0; i < bom.length; i++) {
            all[i] = (byte) bom[i];
        }
        System.arraycopy(body, 0, all, bom.length, body.length);
        return ByteBuffer.wrap(all);
    }

    private static void write(File f, String text) throws Exception {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void construction() throws Exception {
        assertNotNull(Welnero.getWelneroInstance(System.getProperty("welnero.home")));
        assertNotNull(welnero());
        try {
            // A home that does not exist throws FileNotFoundException, while an existing but empty
            // folder throws WelneroConfigurationException.
            Welnero.getWelneroInstance("/no/such/home");
            fail();
        } catch (FileNotFoundException expected) {
        }
        File empty = Files.createTempDirectory("nohome").toFile();
        try {
            Welnero.setWelneroHome(empty.getPath());
            Welnero.getWelneroInstance();
            fail();
        } catch (WelneroConfigurationException expected) {
        } finally {
            // The home is restored in finally because the home setting is shared by later tests.
            Welnero.setWelneroHome(System.getProperty("welnero.home"));
            empty.delete();
        }
    }

    @Test
    public void strings() throws Exception {
        Welnero w = welnero();
        WelneroObject RO = w.processString(TEXT + "\n\n");
        assertTrue(RO.hm.containsKey("$40"));
        // The trailing blank lines are dropped, so RO.text is exactly as long as TEXT.
        assertEquals(TEXT.length(), RO.text.length());
        WelneroFullObject full = w.processStringWelneroFullObject(TEXT);
        // Three sentences: one ending at "kg.", one at the question mark and "Yes!".
        assertEquals(3, full.sentence.size());
        assertEquals("Mary", full.sentence.get(0).token.get(0).t);
        // Index 3 is $40, after Mary, Jones and paid.
        assertTrue(full.sentence.get(0).token.get(3).entity);
        Tokenphraselist tpl = w.processStringTokenphraselist(TEXT);
        assertEquals("Is it a great deal?", tpl.phrases.get(1).h);
        // A header line and the line after it are joined with a space into one phrase.
        assertEquals("From: Sarah Garcia Topic: budget", w.processStringTokenphraselist("From: Sarah Garcia\nTopic: budget").phrases.get(0).h);
        // The t list holds uppercase forms, so Is becomes IS.
        assertEquals("IS", tpl.phrases.get(1).t.get(0));
        assertEquals(0, tpl.tokens.get(7).s);
        assertTrue(tpl.symbols.contains("?"));
        // "?" is listed among symbols but not among words.
        assertFalse(tpl.words.contains("?"));
        assertEquals(List.of("$40/money", "12 kg/measure"), texts(w.processStringWelneroEntities(TEXT)));
        PSOlist pso = w.processStringPSOout(TEXT);
        assertEquals(2.0, pso.sentiment, 0.001);
        assertTrue(pso.phrase.contains("great:positive"));
        WelneroOut out = w.processStringWelneroOut(TEXT);
        assertEquals(pso.token.size(), out.psolist.token.size());
        assertEquals(2, out.entities.entity.size());
        // Whitespace-only or empty input returns null rather than an empty result.
        assertNull(w.processString(" \n\t"));
        assertNull(w.processStringWelneroFullObject(""));
        assertNull(w.processStringTokenphraselist(" "));
        assertNull(w.processStringWelneroEntities(" "));
        assertNull(w.processStringPSOout(" "));
        assertNull(w.processStringWelneroOut(" "));
    }

    @Test
    public void byteBuffers() throws Exception {
        Welnero w = welnero();
        // The BOM sets the encoding to UTF-8 and is left out of the text, which starts at Mary.
        WelneroObject RO = w.processByteBuffer(bytes(TEXT, "UTF-8", 0xEF, 0xBB, 0xBF));
        assertEquals("UTF-8", RO.encoding);
        assertTrue(RO.text.toString().startsWith("Mary"));
        RO = w.processByteBuffer(bytes(TEXT, "UTF-16LE", 0xFF, 0xFE));
        assertEquals("UTF-16LE", RO.encoding);
        assertTrue(RO.hm.containsKey("$40"));
        // a direct buffer filled in part, as by a channel read
        ByteBuffer direct = ByteBuffer.allocateDirect(1024);
        direct.put(TEXT.getBytes(StandardCharsets.UTF_8)).flip();
        // Only the bytes between position and limit are read: flip sets the limit to the bytes
        // written, so the rest of the 1024-byte buffer is ignored.
        assertEquals(TEXT, w.processByteBuffer(direct).text.toString());
        assertEquals(3, w.processStringWelneroFullObject(bytes(TEXT, "UTF-8")).sentence.size());
        // The bytes FE FF mark UTF-16BE.
        assertEquals(3, w.processStringTokenphraselist(bytes(TEXT, "UTF-16BE", 0xFE, 0xFF)).phrases.size());
        assertEquals(List.of("$40/money", "12 kg/measure"), texts(w.processStringWelneroEntities(bytes(TEXT, "UTF-8"))));
        assertEquals(2.0, w.processStringPSOout(bytes(TEXT, "UTF-8")).sentiment, 0.001);
        assertEquals(2, w.processStringWelneroOut(bytes(TEXT, "UTF-8")).entities.entity.size());
    }

    @Test
    public void filesAndTwoSteps() throws Exception {
        try (TempHome home = new TempHome("")) {
            Welnero w = welnero();
            File doc = home.file("docs/a.txt");
            write(doc, "From: Ann\n\n" + TEXT);
            write(home.file("docs/sub/b.txt"), "Paid $40 in Boston.");
            // processFileRO reads the "From: Ann" header into filemeta and writes no output file;
            // the file exists once the next two calls have run.
            WelneroObject RO = w.processFileRO(doc);
            assertEquals("Ann", RO.filemeta.get("From"));
            assertFalse(home.file("output/a.txt_OUT.xml").exists());
            assertEquals(3, w.processFileWelneroFullObject(doc).sentence.size());
            assertEquals(3, w.processFileTokenphraselist(doc).phrases.size());
            assertTrue(home.file("output/a.txt_OUT.xml").isFile());
            assertEquals(List.of("$40/money", "12 kg/measure"), texts(w.processFileWelneroEntities(doc)));
            // A space in the file name must not break processing.
            File spaced = home.file("docs/my notes.txt");
            write(spaced, TEXT);
            assertEquals(List.of("$40/money", "12 kg/measure"), texts(w.processFileWelneroEntities(spaced)));
            assertEquals(2.0, w.processFilePSOout(doc).sentiment, 0.001);
            assertEquals(2, w.processFileWelneroOut(doc).entities.entity.size());
            try {
                w.processFileRO(home.file("docs/none.txt"));
                fail();
            } catch (FileNotFoundException expected) {
            }
            // visitAllFiles writes b.txt's output flat as output/b.txt_OUT.xml, while processFile
            // with a base folder keeps the path below that base: sub/b.txt, or docs/a.txt when the
            // home is the base.
            w.visitAllFiles(home.file("docs"));
            assertTrue(home.file("output/b.txt_OUT.xml").isFile());
            w.processFile(home.file("docs").getPath(), home.file("docs/sub/b.txt").getPath());
            assertTrue(home.file("output/sub/b.txt_OUT.xml").isFile());
            w.processFile(home.dir.getPath(), doc);
            assertTrue(home.file("output/docs/a.txt_OUT.xml").isFile());

            // readFile only loads the text, so tokens stay null until processWelneroObject runs
            // the pipeline on it.
            RO = w.readFile(doc.getPath());
            assertNull(RO.tokens);
            assertTrue(w.processWelneroObject(RO).hm.containsKey("12 kg"));
            assertEquals(3, w.processWelneroObjectRoFullObject(w.readFile(doc.getPath())).sentence.size());
        }
    }

    @Test
    public void writers() throws Exception {
        Welnero w = welnero();
        // The & and < in the text test escaping in the inline writer.
        WelneroObject RO = w.processString("Pay $40 & go < now");
        String entities = w.getEntitiesAsXMLstring(RO);
        assertTrue(entities, entities.contains("<text>$40</text>") && entities.contains("<entities>"));
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        w.getEntitiesAsXMLOutputStream(os, RO);
        // Each stream writer must produce the same UTF-8 text as the string writer.
        assertEquals(entities, os.toString(StandardCharsets.UTF_8));
        os.reset();
        w.getEntitiesAsXML(os, RO);
        assertEquals(entities, os.toString(StandardCharsets.UTF_8));
        os.reset();
        w.getEntitiesAsInlineXMLOutputStream(os, RO);
        // Inline output wraps each entity in a tag named by its type and escapes & and <.
        assertEquals("<doc>Pay <money>$40</money> &amp; go &lt; now</doc>", os.toString(StandardCharsets.UTF_8));
        String pso = w.getPSOAsXMLstring(RO);
        assertTrue(pso, pso.contains("<psolist>") && pso.contains("<t>$40</t>"));
        os.reset();
        w.getPSOAsXMLOutputStream(os, RO);
        assertEquals(pso, os.toString(StandardCharsets.UTF_8));
        os.reset();
        w.getPSOAsXML(os, RO);
        assertEquals(pso, os.toString(StandardCharsets.UTF_8));
    }

    @Test
    public void encodingSettings() throws Exception {
        Welnero w = welnero();
        // The euro sign is not valid UTF-8 in this encoding, and detection reports ISO-8859-1 by
        // default.
        ByteBuffer cp1252 = bytes("price 80\u20ac today", "windows-1252");
        assertEquals("ISO-8859-1", w.processByteBuffer(cp1252).encoding);
        try {
            // With the default encoding overridden, the euro sign decodes correctly; UTF-8 is put
            // back afterwards.
            w.overideDefaultEncoding("windows-1252");
            WelneroObject RO = w.processByteBuffer(cp1252);
            assertEquals("price 80\u20ac today", RO.text.toString());
        } finally {
            w.overideDefaultEncoding("UTF-8");
        }
        try {
            // This text has no BOM, so it decodes as UTF-16LE only through the override; the reset
            // in finally restores detection, as the UTF-8 check afterwards shows.
            w.overideDetectedEncoding("UTF-16LE");
            WelneroObject RO = w.processByteBuffer(bytes("Paid $40", "UTF-16LE"));
            assertEquals("Paid $40", RO.text.toString());
        } finally {
            w.resetOverideDetectedEncoding("UTF-16LE");
        }
        assertEquals("UTF-8", w.processByteBuffer(bytes("Paid $40", "UTF-8")).encoding);
    }

    @Test
    public void reloads() throws Exception {
        Welnero w = welnero();
        try (TempHome home = new TempHome("")) {
            write(home.file("userdictionary/more_user.xml"), "<lexicon><lex><word>zorblax</word><sv><drug/></sv></lex></lexicon>");
            write(home.file("rules/intratoken/more.xml"), "<lisa_IntraTokenRules><Rule ID=\"X1\"><example>ZX-9</example>"
                    + "<regex>ZX-\\d</regex><result><sv><weapon/></sv></result></Rule></lisa_IntraTokenRules>");
            // The zoning pattern matches lines starting with #, and such lines stay in the text
            // but produce no tokens.
            write(home.file("doczoning.txt"), "^#.*$");
            String text = "take zorblax and ZX-9\n# secret\n> kept";
            WelneroObject before = w.processString(text);
            // Before the reload calls, zorblax lacks bit 11 and zx-9 is not an entity.
            assertFalse(before.tokens.get(1).sv.get(11));
            assertFalse(before.hm.containsKey("zx-9"));
            w.resetLexicon();
            w.reloadRules();
            w.reloadDocumentZoner();
            WelneroObject after = w.processString(text);
            assertTrue(after.tokens.get(1).sv.get(11));
            // Entities are keyed by the lowercased token, zx-9.
            assertEquals("weapon", after.hm.get("zx-9").entitytype);
            assertTrue(after.text.toString().contains("secret"));
            for (com.rallavo.Tokenizing.TheToken t : after.tokens) {
                assertFalse(t.rawtoken.equals("secret"));
            }
            assertTrue(after.tokens.stream().anyMatch(t -> t.rawtoken.equals("kept")));
        } finally {
            // Reloading after the temporary home closes brings back the shipped lexicon, rules and
            // zoner, as zorblax losing bit 11 confirms.
            w.resetLexicon();
            w.reloadRules();
            w.reloadDocumentZoner();
        }
        assertFalse(w.processString("zorblax").tokens.get(0).sv.get(11));
    }

    @Test
    public void setLoggerAppliesAConfiguration() throws Exception {
        File conf = Files.createTempFile("logging", ".properties").toFile();
        write(conf, "com.rallavo.level = SEVERE\n");
        try (FileInputStream fis = new FileInputStream(conf)) {
            // The stream is read as a logging configuration; readConfiguration in finally brings
            // back the default configuration for other tests.
            welnero().setLogger(fis);
            assertEquals(Level.SEVERE, Logger.getLogger("com.rallavo").getLevel());
        } finally {
            LogManager.getLogManager().readConfiguration();
            conf.delete();
        }
    }
}
