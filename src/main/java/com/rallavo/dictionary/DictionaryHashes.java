/*
 * Holds process-wide static maps of dictionary entries, filled once when the class is first used.
 * Dictionary XML files are read from the user dictionary folder, then LxReader.loadallthefiles
 * runs, then the main dictionary folder is read, and a final pass merges token bits from each
 * entry's gloss. A single LoadLangDictionary is reused, with its target map switched per file by
 * file name. reloaddictionaries empties the maps and repeats the same sequence.
 */
package com.rallavo.dictionary;

import com.rallavo.utils.FileListing;
import com.rallavo.utils.XMLReaderValidator;
import com.welnero.WelneroProperties.RProps;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DictionaryHashes
{

    // These hashes contain all the dictionary information

    public static final HashMap<String, LangVector> rlmb = new HashMap<>();   // dict hash
    public static final HashMap<String, LangVector> userb = new HashMap<>();   //user dict hash
    /**
     * This class only clears this map and entityattributes; it does not fill them itself.
     */
    public static final HashMap<String, Normals> norms = new HashMap<>();   //"...." dict to normalize
    public static final HashMap<String, EntityAtribute> entityattributes = new HashMap<>();   //entity in dict with attributes

    public static final int VERB = 1;
    public static final int ADJECTIVE = 2;
    public static final int PREP = 3;
    public static final int ADVERB = 4;

    /**
     * Loading happens with XML validation on, the first time any member of this class is touched.
     */
    static
    {
        loadalldictionaries(true);
    }

    private static void loadalldictionaries(boolean validate)
    {
        LoadLangDictionary ld = new LoadLangDictionary();

        // The user folder is a sibling of the dictionary folder, e.g. "/data/dict" gives
        // "/data/dict/../userdictionary".
        File dir = new File(RProps.getDictionarydir() + "/../userdictionary");
        loaddictionarydir(dir, ld, validate);

        LxReader.loadallthefiles();

        dir = new File(RProps.getDictionarydir());
        loaddictionarydir(dir, ld, validate);

        checkemptygloss();
    }

    private static void loaddictionarydir(File dir, LoadLangDictionary ld, boolean validate)
    {
        if (dir.isDirectory())
        {

            try
            {
                // Sorting fixes the order in which files and subfolders are loaded.
                File[] fileobject = FileListing.getFileArray(dir);
                Arrays.sort(fileobject);
                for (File f : fileobject)
                {
                    if (!f.isHidden())
                    {
                        // A CVS bookkeeping folder is not walked; the check below skips it.
                        if (f.isDirectory() && !f.getName().equals("CVS"))
                        {
                            loaddictionarydir(f, ld, validate);
                        }
                        else
                        {
                            String fname = f.getName();
                            // Version-control bookkeeping entries that are plain files are
                            // skipped.
                            if (fname == null || fname.contains(".svn") || fname.equals("CVS"))
                            {
                                continue;
                            }
                            // Any file whose name contains "user" goes to userb, wherever it lies,
                            // including the main dictionary folder.
                            if (fname.contains("user"))
                            {
                                ld.setDictionary(userb);
                            }
                            else
                            {
                                ld.setDictionary(rlmb);
                            }

                            // Check if dictionary is valid xml
                            if (validate)
                            {
                                XMLReaderValidator.validate(f);
                            }

                            ld.parseDictionaryFile(f.getAbsolutePath());
                        }
                    }
                }
            }
            catch (FileNotFoundException ex)
            {
                // The catch is outside the loop, so this exception stops the remaining entries of
                // this directory level.
                Logger.getLogger(DictionaryHashes.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * This method reloads all dictionaries in Welnero.
     */
    public static void reloaddictionaries(boolean validate)
    {
        // Clearing first ensures that entries deleted from the files do not survive the reload.
        userb.clear();
        rlmb.clear();
        norms.clear();
        entityattributes.clear();
        loadalldictionaries(validate);
        Logger.getLogger(DictionaryHashes.class.getName()).log(Level.INFO, "Welnero Dictionaries have been reloaded");
    }

    /**
     * Runs once over rlmb only. For each word whose gloss, lowercased, is itself a key in rlmb,
     * that key's bits are ORed into the word's bits. For example, "ran" with gloss "Run" gains the
     * bits of "run". Whether a gloss has already been merged depends on the HashMap's iteration
     * order.
     */
    private static void checkemptygloss()
    {
        // do a second pass to find bitsets for empty gloss)
        // this picks up the stragglers
        for (String word : rlmb.keySet())
        {
            LangVector lv = rlmb.get(word);
            if (lv.gloss != null)
            {
                LangVector lvgloss = rlmb.get(lv.gloss.toLowerCase());
                if (lvgloss != null)
                {
                    lv.svbits.or(lvgloss.svbits);
                }
            }
        }
    }
}
