/*
 * Keeps the single process-wide list of multi-token rules that IdentifyMultiTokens walks.
 * loadRules fills it once: it checks each file under a directory against an XSD, parses the files
 * that pass, then keeps each rule whose pattern is new and whose examples all match in full.
 */
package com.rallavo.EntityExtraction.REGEXrules.multitoken;

import com.rallavo.utils.FileListing;
import com.rallavo.utils.XMLReaderValidator;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MultiTokenRuleset {

  private static final MultiTokenRuleset INSTANCE = new MultiTokenRuleset();
  
  /**
   * Static, so all callers share it; setRules swaps in another list, and loadRules then leaves
   * that list alone if it is non-empty.
   */
  private static ArrayList<MultiTokenRule> rules = new ArrayList<MultiTokenRule>();

  private static final Logger logger = Logger.getLogger(MultiTokenRuleset.class.getName());
  
  public static MultiTokenRuleset getInstance() {
    return INSTANCE;
  }

  public static ArrayList<MultiTokenRule> getRules() {
    return rules;
  }

  public static void setRules(ArrayList<MultiTokenRule> aRules) {
    rules = aRules;
  }

  private MultiTokenRuleset() {
  }
    
  public void printRules() {
    try {
      System.out.println("Iterate through the Rules List of size "
              + rules.size());
      Iterator<MultiTokenRule> it = rules.iterator();
      while (it.hasNext()) {
        MultiTokenRule myRule = it.next();
        myRule.printRule();
      }
    } catch (NullPointerException e) {
      System.out.println(e.getMessage());
    }
  }
  
  /**
   * Each example must match the whole pattern, not a part of it; the first failure is logged and
   * ends the check, and a rule with no examples passes.
   */
  public boolean testRuleExamples(MultiTokenRule rule) {
    
    ArrayList<String> examples = rule.getExamples();
    IdentifyMultiTokens imt = new IdentifyMultiTokens();
    
    for (String example : examples) {
      if (imt.multiTokenCheck(example, rule) == false) {
        logger.log(Level.INFO, "Rule Failure: Unmatched Example");
        logger.log(Level.INFO, "\trule->{0}", rule.getRegexpattern());
        logger.log(Level.INFO, "\texample->{0}", example);
        logger.log(Level.INFO, "\tfile->{0}", rule.getFile());
        return false;
      }
    }
    
    return true;
    
  }

  public void loadRules(String xsdschemafile, String dirpath) {
    
    // Rules load once; a later call with other paths does nothing while the list is non-empty.
    if (rules.size() > 0) {
      return;
    }
    
    rules.clear();
    
    try {
      File schemaFile = new File(xsdschemafile);
      File tempDir = new File(dirpath);
      int error_rule_duplicates = 0;
      int error_rule_examples = 0;
      int error_rule_rejectedfile = 0;
      int num_rule_files = 0;
      ArrayList<MultiTokenRule> rawrules = new ArrayList<MultiTokenRule>();
      logger.log(Level.FINE, "Getting File List...");
      List<File> files = FileListing.getFileListing(tempDir);
      XMLReaderValidator validator = new XMLReaderValidator();
      MultiTokenRulesSaxParser parser = new MultiTokenRulesSaxParser();
      ArrayList<MultiTokenRule> ruleList = null;
      logger.log(Level.FINE, "Reading Rule Files...");
      
      for (File file : files) {
        
        if(file.isFile()){
          num_rule_files++;
          // A file failing the schema is counted and skipped, so none of its rules reach the
          // parser.
          if (validator.validate("Welnero", schemaFile.getAbsolutePath(), file.getAbsolutePath())) {
            ruleList = parser.parseDocument(file.getAbsoluteFile().toString());
          } else {
            logger.log(Level.INFO, "Rule file XSD failure:{0}", file.getAbsolutePath());
            error_rule_rejectedfile++;
          }
        }
      }
      
      // The parser appends to one list and returns it on each call, so the last list returned
      // holds the rules of every accepted file.
      if (ruleList != null) {
        rawrules.addAll(ruleList);
      }
      logger.log(Level.FINE, "Validating Rules...");
      
      for (MultiTokenRule rule : rawrules) {
        
        // contains uses MultiTokenRule.equals, so a rule repeating the processed regex of a kept
        // rule is dropped even under another ID.
        if (rules.contains(rule)) {
           logger.log(Level.INFO, "Rule Failure: Duplicate Regex");
           logger.log(Level.INFO, "\tDuplicate rule->{0}", rule.getRegexpattern());
           logger.log(Level.INFO, "\tDuplicate rule''s file->{0}", rule.getFile());
           error_rule_duplicates++;
        } else if (!testRuleExamples(rule)) {
          error_rule_examples++;
        } else {
          rules.add(rule);
        }
      }
      
      logger.log(Level.INFO, "Total Number of Multitoken Rule Files: {0}", num_rule_files);
      logger.log(Level.INFO, "Total Number of Multitoken Rules: {0}", rules.size());
      
    } catch (FileNotFoundException ex) {
      Logger.getLogger(MultiTokenRuleset.class.getName()).log(Level.SEVERE, null, ex);
    }

  }
  
}
