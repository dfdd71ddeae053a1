/*
 * Builds the token-type table in a static initializer on first use of the class and exposes it
 * through public static arrays and maps. Each type is numbered by its place in the merged list, so
 * entities take bits 0 to NUMENTITYTYPES-1, and entityvector is just the identity over that range.
 * Attribute names are made distinct and sorted, giving each a stable index that attnamestoindex
 * and attributedefs share.
 */
package com.rallavo.Tokenizing;

import com.welnero.configuration.WelneroConfPath;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeSet;

/**
 * The token-type table, loaded once from &lt;home&gt;/TokenDefs.xml: the entities, then the parts
 * of speech, then the pragmatics, each in file order.
 */
public class TokenDefs {

    public static int NUMTOKENTYPES;
    public static int NUMENTITYTYPES;
    public static int NUMATTRIBUTES;
    public static String[] tokendefs;
    public static String[] attributedefs;
    public static int[] entityvector;
    public static HashMap<String, Integer> svhash = new HashMap<>();
    public static HashMap<String, Integer> attnamestoindex = new HashMap<>();
    public static HashMap<String, AttributeDef> attdefaults;

    static {
        // Fills the static lists and attribute map of LoadSVtypes; any exception here aborts class
        // initialization, and every later use of TokenDefs then fails.
        new LoadSVtypes().LoadSVtypesURI(new File(WelneroConfPath.getWelneroHome(), "TokenDefs.xml").toURI().toString());
        ArrayList<svtypeholder> all = new ArrayList<>(LoadSVtypes.entities);
        all.addAll(LoadSVtypes.pos);
        all.addAll(LoadSVtypes.pragmatics);
        NUMTOKENTYPES = all.size();
        NUMENTITYTYPES = LoadSVtypes.entities.size();
        tokendefs = new String[NUMTOKENTYPES];
        for (int i = 0; i < NUMTOKENTYPES; i++) {
            tokendefs[i] = all.get(i).Label;
            // If two types share a label, svhash keeps the later index.
            svhash.put(tokendefs[i], i);
        }
        entityvector = new int[NUMENTITYTYPES];
        for (int n = 0; n < NUMENTITYTYPES; n++) {
            entityvector[n] = n;
        }
        // A TreeSet drops names used by several elements and sorts the rest, so names size, color,
        // size give color index 0 and size index 1.
        TreeSet<String> names = new TreeSet<>();
        for (AttributeDef ad : LoadSVtypes.ats.values()) {
            names.add(ad.attname);
        }
        attributedefs = names.toArray(new String[0]);
        NUMATTRIBUTES = attributedefs.length;
        for (int i = 0; i < NUMATTRIBUTES; i++) {
            attnamestoindex.put(attributedefs[i], i);
        }
        attdefaults = LoadSVtypes.ats;
    }

    /**
     * Creating an instance only forces the static initializer to run.
     */
    public TokenDefs() {
    }

    public static int getSVIndex(String name) {
        Integer i = svhash.get(name);
        // Returns -1 for a label not in the table.
        return i == null ? -1 : i;
    }

    /**
     * Because entityvector[n] is n, this is true exactly when bit lies in 0 to NUMENTITYTYPES-1,
     * found by a linear scan.
     */
    public static boolean isEntity(int bit) {
        for (int n = 0; n < NUMENTITYTYPES; n++) {
            if (entityvector[n] == bit) {
                return true;
            }
        }
        return false;
    }
}
