package com.rallavo.EntityExtraction.REGEXrules.intratoken;

import com.rallavo.utils.FileListing;
import com.rallavo.utils.XMLReaderValidator;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/*
* A singleton class containing all of the known IntratokenRule objects
* Reading in an xml file is an expensive operation, this class serves
* to maintain an internal state and prevent the need to read in
* an xml file every single time a sentence is checked for entities.
*
*/
public class IntratokenRuleset {

    private static final IntratokenRuleset INSTANCE = new IntratokenRuleset();
    /**
     * Static and shared. getRules hands out this live list, and setRules replaces it outright.
     */
    private static ArrayList<IntratokenRule> rules = new ArrayList<IntratokenRule>();
    private static final Logger logger = Logger.getLogger(IntratokenRuleset.class.getName());

    public static ArrayList<IntratokenRule> getRules() {
        return rules;
    }

    public static void setRules(ArrayList<IntratokenRule> aRules) {
        rules = aRules;
    }

    private IntratokenRuleset() {
    }

    public static IntratokenRuleset getInstance() {
        return INSTANCE;
    } // eom

    public void printRules() {
        try {
            System.out.println("Iterate through the Rules List of size "
                    + rules.size());

            Iterator<IntratokenRule> it = rules.iterator();
            while (it.hasNext()) {
                IntratokenRule myRule = it.next();
                myRule.printRule();
            }

        } catch (NullPointerException e) {
            System.out.println(e.getMessage());
        }   	// eom
    }

    /**
     * Stops at the first example that fails to match. A rule with no examples passes.
     */
    private boolean testRuleExamples(IntratokenRule rule) {
        // Validate examples against the IntratokenRule
        ArrayList<String> examples = rule.getExamples();
        IdentifyTokens idt = new IdentifyTokens();
        for (String example : examples) {
            if (!idt.intratokenCheck(example, rule)) {
                logger.log(Level.WARNING, "Rule Failure: Unmatched Example");
                logger.log(Level.WARNING, "\trule->{0}", rule.getRegexpattern());
                logger.log(Level.WARNING, "\texample->{0}", example);
                logger.log(Level.WARNING, "\tfile->{0}", rule.getFile());
                return false;
            }
        }
        return true;
    }

    /*
    * Loads the rules only once; returns immediately if rules are already loaded
    */
    public void loadRules(String xsdschemafile, String dirpath) {
        // Any non-empty list counts as loaded, so later calls ignore new paths. A load that kept
        // no rules will run again on the next call.
        if (rules.size() > 0) {
            return;
        }

        // The following lines will load the Rules from XML
        rules.clear();

        try {
            File schemaFile = new File(xsdschemafile);
            File tempDir = new File(dirpath);
            int num_rule_files = 0;

            ArrayList<IntratokenRule> rawrules = new ArrayList<IntratokenRule>();

            // Get List of files from Directory and Validate the XML
            logger.log(Level.FINE, "Getting File List...");
            List<File> files = FileListing.getFileListing(tempDir);
            XMLReaderValidator rv = new XMLReaderValidator();
            // One parser serves every file, so its rule list and ID set span all files. A rule ID
            // repeated in two files exits the process.
            IntraTokenRulesSaxParser itrp = new IntraTokenRulesSaxParser();
            ArrayList<IntratokenRule> rulelist = null;
            logger.log(Level.FINE, "Reading Rule Files...");
            // Every regular file is counted, including those that fail schema validation; those
            // are logged and skipped.
            for (File file : files) {
                if (file.isFile()) {
                    num_rule_files++;
                    if (rv.validate("Roaoka", schemaFile.getAbsolutePath(), file.getAbsolutePath())) {
                        rulelist = itrp.parseDocument(file.getAbsoluteFile().toString());
                    } else {
                        logger.log(Level.INFO, "Rule file XSD failure:{0}", file.getAbsolutePath());
                    }
                }
            }

            // Duplicate Check
            // Bulk collect the rules:
            if (rulelist != null) {
                // Each parseDocument call returns the same accumulating list, so the last non-null
                // result holds the rules of every valid file.
                rawrules.addAll(rulelist);
            }

            // Add unique ones to the main group
            logger.log(Level.FINE, "Validating Rules...");
            // Order matters: the first rule with a given regex is kept, and later ones are logged
            // as duplicates. A rule is also dropped if any of its examples fails to match.
            for (IntratokenRule rule : rawrules) {
                if (rules.contains(rule)) {
                    logger.log(Level.INFO, "Rule Failure: Duplicate Regex");
                    logger.log(Level.INFO, "\tDuplicate rule->{0}", rule.getRegexpattern());
                    logger.log(Level.INFO, "\tDuplicate rule''s file->{0}", rule.getFile());
                } else if (testRuleExamples(rule)) {
                    rules.add(rule);
                }
            }

            logger.log(Level.INFO, "Total Number of Intratoken Rule Files: {0} read", num_rule_files);
        } catch (FileNotFoundException ex) {
            // No rule has been added when this is caught, so the next loadRules call starts over.
            Logger.getLogger(IntratokenRuleset.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

}
