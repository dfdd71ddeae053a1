/*
 * Runs the command-line program inside a temporary home on a folder, a single file, no argument
 * and a missing path. It checks the _OUT.xml files written under output and the token statistics
 * files. The TempHome takes settings text, such as sortedtokens=true, and is closed by
 * try-with-resources; the threaded program and a direct ProcessThread run are checked against the
 * shared document counter.
 */
package com.rallavo.Welnero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welnero.TempHome;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

public class MainTest {

    private static void write(File f, String text) throws Exception {
        // mkdirs creates parent folders such as sub, so nested inputs can be written.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void folderRunWritesEachFileAndTheStats() throws Exception {
        try (TempHome home = new TempHome("sortedtokens=true\nunknowntokens=true")) {
            File in = home.file("docs");
            write(new File(in, "a.txt"), "John paid $40 to Zorblax.");
            write(new File(in, "sub/b.txt"), "Zorblax went to Paris.");
            // Hidden files and files that are not .txt must be skipped, so neither gets an output
            // file.
            write(new File(in, ".hidden.txt"), "hidden");
            write(new File(in, "pic.jpg"), "not text");
            Main.main(new String[]{in.getPath()});
            // Output mirrors the input tree: a.txt goes to output/a.txt_OUT.xml and sub/b.txt to
            // output/sub/b.txt_OUT.xml.
            String a = new String(Files.readAllBytes(home.file("output/a.txt_OUT.xml").toPath()), StandardCharsets.UTF_8);
            assertTrue(a, a.contains("<text>$40</text>"));
            assertTrue(home.file("output/sub/b.txt_OUT.xml").isFile());
            assertFalse(home.file("output/.hidden.txt_OUT.xml").exists());
            assertFalse(home.file("output/pic.jpg_OUT.xml").exists());
            List<String> unknown = Files.readAllLines(home.file("output/unknowntokens.txt").toPath());
            // Zorblax appears once in each of the two files, so it is counted 2, lowercased, in
            // count-tab-token form.
            assertEquals("2\tzorblax", unknown.get(0));
            assertTrue(Files.readAllLines(home.file("output/sortedtokens.txt").toPath()).contains("2\tzorblax"));
        }
    }

    @Test
    public void fileRunNoArgumentAndMissingPath() throws Exception {
        try (TempHome home = new TempHome("")) {
            File doc = home.file("one.txt");
            write(doc, "Paris and Berlin.");
            Main.main(new String[]{doc.getPath()});
            assertTrue(home.file("output/one.txt_OUT.xml").isFile());
            // With no argument the program still runs and produces output/memo.txt_OUT.xml.
            Main.main(new String[0]);
            assertTrue(home.file("output/memo.txt_OUT.xml").isFile());
            // A missing path writes nothing and does not throw.
            Main.main(new String[]{home.file("no/such/file.txt").getPath()});
            assertFalse(home.file("output/file.txt_OUT.xml").exists());
        }
    }

    @Test
    public void processThreadWritesAndCounts() throws Exception {
        try (TempHome home = new TempHome("")) {
            File doc = home.file("in/t.txt");
            write(doc, "Rate 12%. Call (555) 123-4567.");
            // PerformanceStats.count is static and shared, so the test compares against the value
            // read before the run rather than an absolute number.
            int before = PerformanceStats.count;
            new ProcessThread(doc, home.file("in").getPath()).run();
            assertEquals(before + 1, PerformanceStats.count);
            String out = new String(Files.readAllBytes(home.file("output/t.txt_OUT.xml").toPath()), StandardCharsets.UTF_8);
            assertTrue(out, out.contains("<text>(555) 123-4567</text>") && out.contains("<text>12%</text>"));
            // the threaded program stops at the licence check
            MainThreaded.main(new String[]{home.file("in").getPath()});
            assertEquals(before + 1, PerformanceStats.count);
        }
    }
}
