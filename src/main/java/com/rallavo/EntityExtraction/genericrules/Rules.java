/*
 * Loads the generic rule list once per process and caches it behind a synchronized getRules.
 * loadtheRules first loads the multitoken and intratoken regex rulesets. It then reads
 * RuleFileList.xml from the rules directory and, for each listed file in turn, validates it,
 * parses it into the shared list with one LoadRules instance and rebuilds the token condition
 * index lists. A missing list or rule file ends the JVM with status -1. reloadRules clears all
 * three sets and the parser's reserved IDs before loading again.
 */
package com.rallavo.EntityExtraction.genericrules;

import com.rallavo.EntityExtraction.REGEXrules.intratoken.IntratokenRuleset;
import com.rallavo.EntityExtraction.REGEXrules.multitoken.MultiTokenRuleset;
import com.rallavo.Tokenizing.TokenDefs;
import com.rallavo.utils.XMLReaderValidator;
import com.welnero.WelneroProperties.RProps;

import java.io.File;
import java.util.ArrayList;
import java.util.ListIterator;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Rules{
    
    
    private static ArrayList<Rule> rules=null;
    
    public static long ruleruns=0;
    public static long ruleops=0;
    
    
    private static final Rules INSTANCE=new Rules();
    private Rules getInstance(){
        return INSTANCE;
    }
    
    public static synchronized ArrayList<Rule>getRules() throws WelneroRuleParserException{
        // A failed load leaves rules null, so the next call tries to load again.
        if (rules==null){
            loadtheRules();
            return rules;
        }
        else
            return rules;
    }
    
    
    private static synchronized void loadtheRules() throws WelneroRuleParserException{
        MultiTokenRuleset mr=MultiTokenRuleset.getInstance();
        mr.loadRules(RProps.getXsdfilename(), RProps.getMultiTokenRulesdir());
        
        IntratokenRuleset ir=IntratokenRuleset.getInstance();
        ir.loadRules(RProps.getXsdfilename(), RProps.getIntraTokenRulesdir());
        
        
        // Created before parsing and handed to LoadRules, so rules from earlier files stay in it
        // while later files load.
        rules=new ArrayList<Rule>();
        LoadRules lr=new LoadRules();
        LoadRuleFileList lrflist=new LoadRuleFileList();
        lr.setRules(rules);
         
        String listfilename=RProps.getRulesdir()+"/RuleFileList.xml";
        
        File listfile  = new File(listfilename);
        
        if (listfile.exists())
        {
            lrflist.parseFile(listfilename);  
        }
        else
        {
            Logger.getLogger( Rules.class.getName() ).log(Level.SEVERE, "RuleFilelLst.xml not found file= {0}", listfile );
            System.exit(-1);
        }
        
        
        
        // Files load in list order, which also fixes each rule's sequence number.
        for (String fname:lrflist.filenames)
        {
            String rulesfilename=RProps.getRulesdir()+"/"+fname;

            //confirm the rules file exists
            File f  = new File(rulesfilename);
            if (f.exists())
            {
                XMLReaderValidator.validate( f );

                try{
                // A false return from an I/O or parser setup error does not stop the loop; only a
                // WelneroRuleParserException does.
                lr.parseRulesFile(rulesfilename);
                preprules();}
                catch (WelneroRuleParserException ex){
                    //clear the partially loaded rules and rethrow
                    rules.clear();
                    // Setting rules to null lets a later getRules retry the full load.
                    rules=null;
                    throw ex;
                }
            }
            else
            {
                Logger.getLogger( Rules.class.getName() ).log(Level.SEVERE, "Rule file not found file= {0}", rulesfilename );
                System.exit(-1);
            }
        }
    }
    
    
    /**
     * Clears all loaded rule sets and loads them again.
     * 
     */
    public static void reloadRules()throws WelneroRuleParserException{
        if (rules==null)
            loadtheRules();
        else
        {
            rules.clear();   
            LoadRules lr=new LoadRules();
            // Clears the static ID map; otherwise every reloaded rule would be rejected as a
            // duplicate.
            lr.resetRulesparser();
            // loadtheRules loads these sets again, so they are emptied first, which also keeps the
            // sizes used for sequence numbers from counting old entries.
            IntratokenRuleset.getRules().clear();
            MultiTokenRuleset.getRules().clear();
            loadtheRules(); 
            Logger.getLogger( Rules.class.getName() ).log( Level.INFO, "Welnero Rules have been reloaded." );
        }
    }
    
    /**
     * Runs after each file over every rule loaded so far, so the lists of earlier rules are
     * rebuilt each time.
     */
    private static void preprules(){ 
        ListIterator<Rule> rit=rules.listIterator();
 
        while (rit.hasNext()){
            Rule rule=rit.next();
            
            
            // Turns each flag array into an index list: mustbe true at 2 and 5 gives mustbearray
            // [2, 5]. A null mustbe leaves mustbearray unset.
            for (RuleTokenCondition rtc:rule.rtc){
                if (rtc.mustbe!=null)
                {
                    rtc.mustbearray=new ArrayList<Integer>();
                    for (int n=0;n<TokenDefs.NUMTOKENTYPES;n++)
                    {
                        if (rtc.mustbe[n]){
                            rtc.mustbearray.add(n);
                        }
                    }
                }
                
                if (rtc.mustnotbe!=null)
                {
                    rtc.mustnotbearray=new ArrayList<Integer>();
                    for (int n=0;n<TokenDefs.NUMTOKENTYPES;n++)
                    {
                        if (rtc.mustnotbe[n]){
                            rtc.mustnotbearray.add(n);
                        }
                    }
                }
            } 
        }
        
    }
          
}
