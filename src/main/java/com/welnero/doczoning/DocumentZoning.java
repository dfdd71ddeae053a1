/*
 * The patterns load lazily on the first getZones call and stay cached until reload is called. Both
 * methods lock the class, so a reload cannot swap the list during a scan. getZones marks every
 * character covered by any match and returns the unmarked runs as zones with absolute start and
 * end offsets.
 */
package com.welnero.doczoning;

import com.rallavo.Tokenizing.DocZone;
import com.welnero.WelneroProperties.RProps;

import java.io.File;
import java.io.IOException;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Leaves out of processing the text that a pattern of the doczoning file matches (one regex a
 * line, # starts a comment); the zones are the stretches between.
 */
public class DocumentZoning {

    private static List<Pattern> patterns = null;

    public static synchronized void reload() {
        List<Pattern> loaded = new ArrayList<>();
        String file = RProps.getDoczoning();
        if (file != null && new File(file).isFile()) {
            try {
                for (String line : Files.readAllLines(new File(file).toPath(), StandardCharsets.UTF_8)) {
                    if (!line.trim().isEmpty() && !line.trim().startsWith("#")) {
                        // MULTILINE makes ^ and $ match at each line, so a pattern such as ^>.*$
                        // can cut out single lines.
                        loaded.add(Pattern.compile(line.trim(), Pattern.MULTILINE));
                    }
                }
            } catch (IOException ex) {
                Logger.getLogger(DocumentZoning.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        // Assigned even when the file is missing or unreadable, so the whole text then forms one
        // zone and the file is not tried again until reload.
        patterns = loaded;
    }

    public static synchronized List<DocZone> getZones(CharBuffer text) {
        if (patterns == null) {
            reload();
        }
        // A duplicate set to index 0 leaves the caller's position untouched and makes match
        // offsets absolute.
        CharBuffer all = text.duplicate();
        all.position(0);
        boolean[] out = new boolean[all.length()];
        for (Pattern p : patterns) {
            Matcher m = p.matcher(all);
            // Overlapping matches from different patterns just mark the same characters again, and
            // an empty match marks none.
            while (m.find()) {
                for (int i = m.start(); i < m.end(); i++) {
                    out[i] = true;
                }
            }
        }
        List<DocZone> zones = new ArrayList<>();
        int start = -1;
        // Running the loop up to out.length closes a zone that reaches the end of the text. For
        // example, 'ab\n>q\ncd' with ^>.*$ marks 3 and 4 and gives the zones [0,3) and [5,8);
        // empty text gives no zones.
        for (int i = 0; i <= out.length; i++) {
            boolean in = i < out.length && !out[i];
            if (in && start < 0) {
                start = i;
            } else if (!in && start >= 0) {
                zones.add(new DocZone(start, i));
                start = -1;
            }
        }
        return zones;
    }
}
