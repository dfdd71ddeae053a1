/*
 * Runs the one-time start-up, forcing TokenDefs, then the lexicons, then the rules and zoning
 * patterns to load. The class lock makes concurrent callers wait, and later calls return at once.
 */
package com.welnero.FileParsers;

import com.rallavo.EntityExtraction.genericrules.Rules;
import com.rallavo.EntityExtraction.genericrules.WelneroRuleParserException;
import com.rallavo.Tokenizing.TokenDefs;
import com.rallavo.dictionary.DictionaryHashes;
import com.welnero.doczoning.DocumentZoning;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

/**
 * Loads the token types, lexicons, rules and zoning patterns once.
 */
public class InitializeWelnero {

    private static boolean initialized = false;

    public static synchronized void initializeWelnero() {
        if (initialized) {
            return;
        }
        // Creating an instance only runs the TokenDefs static loader, so the table is ready before
        // the later steps.
        new TokenDefs();
        // the first use of DictionaryHashes loads the lexicons
        DictionaryHashes.rlmb.isEmpty();
        try {
            Rules.getRules();
        } catch (WelneroRuleParserException ex) {
            Logger.getLogger(InitializeWelnero.class.getName()).log(Level.SEVERE, null, ex);
        }
        DocumentZoning.reload();
        initialized = true;
    }

    public static void resetLexicon() {
        // Does not take the class lock and leaves initialized unchanged.
        DictionaryHashes.reloaddictionaries(true);
    }

    public static void setLoggers(FileInputStream fis) throws IOException {
        // Replaces the global java.util.logging configuration with the properties read from the
        // stream.
        LogManager.getLogManager().readConfiguration(fis);
    }
}
