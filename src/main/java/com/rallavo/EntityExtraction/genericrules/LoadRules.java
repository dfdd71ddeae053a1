/*
 * Builds Rule objects from rule XML documents, acting as the SAX handler for its own parse
 * methods. A caller first passes the target list through setRules. startElement and endElement
 * then drive a state machine over mostly static mode flags and over the current Rule,
 * RuleTokenCondition and AttributeRule, and each finished enabled rule is appended to that list.
 * Text between tags collects in wordstring, which each start tag empties and the end handlers
 * read. The list and the ID map are static, so all instances share them, and rule IDs stay
 * reserved across files until resetRulesparser clears them.
 */
package com.rallavo.EntityExtraction.genericrules;

import com.rallavo.EntityExtraction.REGEXrules.intratoken.IntratokenRuleset;
import com.rallavo.EntityExtraction.REGEXrules.multitoken.MultiTokenRuleset;
import com.rallavo.Tokenizing.TokenDefs;
import com.welnero.rli.LanguageID;
import com.welnero.rli.WordOrder;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class LoadRules extends DefaultHandler{
    
   
  
    /**
     * Parser-setup and I/O failures return false. XML errors become WelneroRuleParserException,
     * which Rules.loadtheRules uses to discard a partly loaded set.
     */
    public boolean parseRulesFile(String fullfilepath) throws WelneroRuleParserException
    {
        // Only logged: parsing still goes ahead without a target list.
        if (rules==null) Logger.getLogger( LoadRules.class.getName() ).log( Level.SEVERE, "Rules was not set" );
        
        Logger.getLogger( LoadRules.class.getName() ).log( Level.INFO, "Loading rule file: {0}", fullfilepath );
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            
            SAXParser sp = spf.newSAXParser();
           
                
            // Handler errors such as a missing ID, a duplicate ID or a bad T offset arrive here as
            // SAXException.
            sp.parse( fullfilepath, this );
            return true;
        }
        catch ( ParserConfigurationException | IOException ex ){
            Logger.getLogger( LoadRules.class.getName() ).log( Level.SEVERE, null, ex );
        }
        catch ( SAXException ex ){
            // Logs the wrapped cause rather than the SAXException itself before converting it.
            Logger.getLogger( LoadRules.class.getName() ).log( Level.SEVERE, null, ex.getCause() );
            throw new WelneroRuleParserException("Error in Rules File:"+ fullfilepath);
        }
        
        
        

        return false;
    }
    
    
       /**
        * Unlike parseRulesFile, every failure, XML errors included, is logged and reported as
        * false, so a caller cannot tell a malformed rule from an I/O problem.
        */
       public boolean parseRulesInputSource(InputSource is)
    {
        if (rules==null) Logger.getLogger( LoadRules.class.getName() ).log( Level.SEVERE, "Rules was not set" );
       
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            
            SAXParser sp = spf.newSAXParser();
           
                
            sp.parse( is, this );
            return true;
        }
        catch ( ParserConfigurationException | SAXException | IOException ex ){
            Logger.getLogger( LoadRules.class.getName() ).log( Level.SEVERE, null, ex );
        }
        
        
        

        return false;
    }
    
    
    
      /**
       * Same handling as parseRulesInputSource, reading from a byte stream.
       */
      public boolean parseRulesInputStream(InputStream is)
    {
        if (rules==null) Logger.getLogger( LoadRules.class.getName() ).log( Level.SEVERE, "Rules was not set" );
       
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
           
            SAXParser sp = spf.newSAXParser();
           
                
            sp.parse( is, this );
            return true;
        }
        catch ( ParserConfigurationException | SAXException | IOException ex ){
            Logger.getLogger( LoadRules.class.getName() ).log( Level.SEVERE, null, ex );
        }
        
        
        

        return false;
    }
    
     /**
      * Same handling, parsing the document that the URI string names.
      */
     public boolean parseRulesURI(String uri)
    {
        if (rules==null) Logger.getLogger( LoadRules.class.getName() ).log( Level.SEVERE, "Rules was not set" );
       
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
         
            SAXParser sp = spf.newSAXParser();
           
                
            sp.parse( uri, this );
            return true;
        }
        catch ( ParserConfigurationException | SAXException | IOException ex ){
            Logger.getLogger( LoadRules.class.getName() ).log( Level.SEVERE, null, ex );
        }
        
        
        

        return false;
    }
     
     
      /**
       * Events go to dh, not to this object, so nothing is added to rules here unless dh does it;
       * systemId lets the parser resolve relative references found in the stream.
       */
      public boolean parseRulesInputSteam(InputStream is, DefaultHandler dh,String systemId)
    {
        if (rules==null) Logger.getLogger( LoadRules.class.getName() ).log( Level.SEVERE, "Rules was not set" );
       
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
          
            SAXParser sp = spf.newSAXParser();
           
                
            sp.parse( is, dh, systemId );
            return true;
        }
        catch ( ParserConfigurationException | SAXException | IOException ex ){
            Logger.getLogger( LoadRules.class.getName() ).log( Level.SEVERE, null, ex );
        }
        
        
        

        return false;
    }
          
    
    /*************************************************/
    /* After this point all code relates to the SAX xml parser*/
    
    private static ArrayList<Rule>rules=null;
    /**
     * The rule being built; a new one is created at each Rule start tag and added to rules at its
     * end tag.
     */
    private static Rule rule=null;
    /**
     * True between the result start and end tags; an sv element closed in that window becomes the
     * rule's castto.
     */
    private static boolean results=false;
    /**
     * True inside attributes, where T sets up the current AttributeRule instead of starting a
     * token condition.
     */
    private static boolean attributes=false;
    private static boolean when=true;
    /**
     * True inside sv; together with nolonger it makes unknown end tags count as semantic class
     * names.
     */
    private static boolean svon=false;
    private static boolean nolonger=false;
    /**
     * Text of the current element; every start tag empties it, so it holds only text that follows
     * the most recent start tag.
     */
    private static String wordstring=null;
    /**
     * ison and isnoton decide whether a literal's text goes to the must-be or the must-not-be
     * literal list.
     */
    private static boolean ison=false;
    private boolean isnoton=false;
    private boolean langconstrain=false;
    /**
     * Set at each Rule start tag; a disabled rule is still built so its children have a target,
     * but it is neither added nor its ID reserved.
     */
    private boolean disabled=false;
    
    /**
     * Token condition under construction; appended to rule.rtc at the T end tag.
     */
    static RuleTokenCondition rtc=null;
    static AttributeRule ar=null;
    public static HashMap<Integer,Integer> ruleorder=new HashMap<>();
    //Need this to prevent duplicate rule numbers/IDs
    public static HashMap<String,String> ruleid=new HashMap<>();
    
    //Words for parsing
    private String word=null;
    /**
     * ID of the current rule, reserved in ruleid when the rule closes.
     */
    private String rID=null;
    
    //Used to indicate which bucket to use to populate the bools;
    //IS, ISNOT
    //IS, Store tokens that the before and after tokens must be
    //ISNOT, Tokens that the before and after tokens cannot be
    boolean []sv=null;
    
    /**
     * Assigns the static field, so every LoadRules instance adds to the list most recently set
     * here.
     */
    public void  setRules(ArrayList<Rule> rules){
        this.rules=rules;
    }
    
    /**
     * Empties the static maps so that a reload can reuse the rule IDs an earlier load reserved.
     */
    public void resetRulesparser(){
        ruleorder.clear();
        ruleid.clear();
    }
     
      
    @Override
    public void startDocument() {
         // Resets the per-document flags, also those an aborted load left set. linecount restarts
         // at 0 here.
         ison=false;
         isnoton=false;
         results=false; attributes=false; svon=false; nolonger=false; langconstrain=false;
         linecount=0;
        
    }
    
    /**
     * Counts start tags since startDocument; only used to place the null-element error message.
     */
    private static int linecount=-1;

    @Override
    public void endDocument() {
        
    }

    @Override
    public void startElement( String uri, String name, String qName, Attributes atts ) throws SAXException{

        linecount++;
        
        
        // Without a namespace URI the parser reports the name in qName, otherwise in name.
        String element=null;
        if (uri==null)
            element=qName;
        else if("".equals(uri))
            element=qName;
        else
            element=name;
        
         wordstring="";
        // A null name means the parser gave neither qName nor a local name; the load stops with a
        // SAXException.
        if (element==null)
        {
            if (linecount==-1){
            Logger.getLogger( LoadRules.class.getName() ).log( Level.SEVERE,"xml element was NULL, startDocument() was never called. Most likely caused by conflicting sax/xerces parser in classpath.  Exiting system");
            throw new SAXException("XML element was NULL");
            }
            else{
            Logger.getLogger( LoadRules.class.getName() ).log( Level.SEVERE,"xml element was NULL at element {0} most likely caused by conflicting sax/xerces parser in classpath.  Exiting system", linecount);
            throw new SAXException("XML element was NULL");
            }
        }
        
        // Start tags mostly set mode flags and create objects; values are read in endElement, once
        // the element's text is complete.
        switch (element) {
            case "result":
                results=true;
                break;
            case "Rule":
                //Check for ID and ERROR if missing
                
                //First check for disabled, if so, just ignore this rule. Process no futher
                String dis=atts.getValue( "disabled" );
                // Any value other than exactly "false" disables the rule, so disabled="False" and
                // disabled="no" both disable it, while a missing attribute leaves it enabled.
                disabled=(dis!=null && !dis.equals("false"));
                if (!disabled){
                
                rID=atts.getValue( "ID" );
                
                // A missing ID stops the load; when there is a previous rule, the log names its ID
                // to help find the spot in the file.
                if (rID==null)
                {
                    if (rule==null){
                        Logger.getLogger( LoadRules.class.getName() ).log( Level.SEVERE, "Rule has no ID: unable to proceed.Exiting" );
                        throw new SAXException("rule has no ID");
                    }
                    else
                    {
                        Logger.getLogger( LoadRules.class.getName() ).log( Level.SEVERE, "rule has no ID    occurs after ruleID:{0} unable to proceed.Exiting", rule.ID );
                        throw new SAXException("rule has no ID");
                    }
                    
                        
                }
                else if (ruleid.containsKey( rID ))
                {
                    // ruleid holds the IDs of enabled rules closed earlier in this file or in any
                    // earlier file since the last reset, so a repeated ID anywhere aborts the
                    // load.
                    Logger.getLogger( LoadRules.class.getName() ).log( Level.SEVERE, "duplicate rule found ID :{0} unable to proceed.Exiting", rID );
                    throw new SAXException("duplicate rule found.");
                }
                
                }
                
                 
                 this.rule=new Rule(rID);
                 break;
            case "sv":
                svon=true; 
                // A fresh array for each sv element, indexed by TokenDefs class index; the end
                // tags of its children set entries to true.
                sv=new boolean[TokenDefs.NUMTOKENTYPES];
                break;
            case "nolonger":
                nolonger=true;
                // nolonger fills the same sv buffer; its end tag hands the array to rule.nolonger.
                sv=new boolean[TokenDefs.NUMTOKENTYPES];
                break;
              case "nolongerALL":
                //handled in endElement
                break;
            case "when":
                // Clears results so that an sv inside when is not taken as the rule's castto.
                results=false;
                when=true;
                break;
            case "langconstraint":
                langconstrain=true;
                // Several langconstraint blocks on one rule add to the same set.
                if (rule.langs==null)
                    rule.langs=new HashSet<>();
                break;
            case "T":
                // Cleared so that an IS in this T without its own sv hands null to mustbe, not an
                // array left over from an earlier token.
                sv=null;//set it back to null
                String offsetstring=atts.getValue( "offset" );
                if (offsetstring==null) 
                {
                    Logger.getLogger( LoadRules.class.getName() ).log( Level.SEVERE, "offset for T not found, possible typo, unable to process rule.xml for rule:{0} unable to proceed.Exiting", this.rule.ID );
                    throw new SAXException("offset for T not found, possible typo, unable to process rule.xml for rule:"+ this.rule.ID+"unable to proceed.Exiting");
                }
                // For example offset="-1" gives -1 and offset="2" gives 2, while "x" or a missing
                // attribute stops the load.
                int offset=-1;
                try{
                offset=Integer.parseInt( offsetstring );
                }
                catch(NumberFormatException e) {Logger.getLogger( LoadRules.class.getName() ).log( Level.SEVERE, "offset for T not found, possible typo, unable to process rule.xml for rule:{0} unable to proceed.Exiting", rule.ID );
                throw new SAXException("offset for T not found");
                }
                
                // Inside attributes the offset picks the token the AttributeRule reads; ar is the
                // object created by the enclosing attribute-name start tag.
                if (attributes){
                    ar.tokenoffset=offset;
                    String append=atts.getValue( "append" );
                    // Only "true", in any letter case, turns appending on.
                    if (append!=null && append.equalsIgnoreCase( "true" ))
                        ar.append=true;
                    
                    String attr=atts.getValue( "attribute" );
                    if (attr!=null)
                    {
                        ar.useattribute=true;
                        ar.attributepick=attr;
                    }
                }
                else{
                    rtc=new RuleTokenCondition();
                    rtc.offset=offset;
                }                                
                break;
            case "attributes":
                attributes=true;
                // Replaces any list left by an earlier attributes block of the same rule.
                rule.attlist=new ArrayList<>();
                break;
            case "IS":
                ison=true;
                break;
            case "ISNOT":
                isnoton=true;
                break;          
            default:
                if (attributes) 
                {
                    // Only names in TokenDefs.attnamestoindex start an AttributeRule; any other
                    // name is logged and ar keeps its previous object.
                    if (TokenDefs.attnamestoindex.containsKey( element ))
                    {
                        //start a new AttributeRule
                        ar=new AttributeRule();
                        ar.attributename=element;
                    }
                    else
                        Logger.getLogger( LoadRules.class.getName() ).log( Level.WARNING, "unknown attribute rule set:{0} encountered for word: {1}", new Object[]{element, element} );
                }
                break;
        }
        
    }
    
  
    
    @Override
    public void endElement( String uri, String name, String qName )
    {
        String element=null;
         if ("".equals( uri ) )
            element=qName;
        else
            element=name;
        
        switch (element) {
            case "order":
                // White space around the integer, as in an indented file, is dropped.
                int i=Integer.parseInt( wordstring.trim() );
                rule.setOrder( i );
                break;
            case "result":
                results=false;
                break;
            case "combine":
                // Trimmed like order; Integer.parseInt throws NumberFormatException on non-numeric
                // text.
                rule.setCombine( Integer.parseInt( wordstring.trim() ) );
                break;
            case "wordorder":
                // The untrimmed text goes to WordOrder.getWOrder.
                rule.wo=WordOrder.getWOrder(wordstring);
                break;
            case "sv":
                // An sv outside result, for example under IS, stays in the sv field until the
                // enclosing IS or ISNOT end tag takes it.
                if (results)
                {
                    rule.castto=sv;
                }                
                
                svon=false;    
                break;
            case "nolonger":
                nolonger=false;
                // Takes the array filled by this block's children; nolongerALL only sets a flag
                // and keeps no class list.
                rule.nolonger=sv;
                break;
                case "nolongerALL":
                rule.setNolongerALL( true );
                break;
            case "IS":
                // Takes the array from the last sv closed inside this T, or null when there was
                // none, then clears the buffer.
                rtc.mustbe=sv;
                sv=null;
                ison=false;
                break;
            case "ISNOT":
                // Reads the same buffer as IS; since IS clears it, an ISNOT after an IS needs its
                // own sv to get a non-null array.
                rtc.mustnotbe=sv;
                isnoton=false;
                break;
            case "literal":
                    // Literal text is stored untrimmed; outside IS and ISNOT it is dropped.
                    if (ison)
                    {
                        if (rtc.isliteralarray==null)
                            rtc.isliteralarray=new ArrayList<>();
                        
                        rtc.isliteralarray.add(wordstring);
                    }
                    else if (isnoton)
                    {
                        if (rtc.isnotliteralarray==null)
                            rtc.isnotliteralarray=new ArrayList<>();
                        
                        rtc.isnotliteralarray.add(wordstring);
                    }
                    
                    break;
            case "description":
                rule.setDescription(wordstring);
                break;    
            case "T":
                // Token conditions keep document order in rule.rtc; a T inside attributes was
                // already applied to the AttributeRule.
                if (!attributes)
                {
                    rule.rtc.ensureCapacity( rule.rtc.size()+1 );
                    rule.rtc.add( rtc ); 
                }
                
                break;
            case "when":
                when=false;
                break;
            case "Rule":
                if (!disabled)
                {
                    // The ID is reserved only once the rule closes enabled.
                    ruleid.put(rID, rID);
                    // Counts the rules already loaded in all three sets: with 10 multitoken, 5
                    // intratoken and 3 generic rules loaded, this rule gets 18. Rules.loadtheRules
                    // loads the two regex sets first.
                    rule.sequence=rules.size()+MultiTokenRuleset.getRules().size()+IntratokenRuleset.getRules().size();
                    rules.add( rule );
                }
                
                break;
            case "RuleSet":
                break;
            case "attributes":
                attributes=false;
                break;
            case "langconstraint":
                langconstrain=false;
                
                // An empty set becomes null, so null alone marks an unconstrained rule, and a
                // block naming only unknown languages leaves the rule unconstrained.
                if (rule.langs.isEmpty()) rule.langs=null;
                
                break;
            default:
                //validate semantic vector
                if (svon||nolonger)
                {
                    // Inside sv or nolonger each child's element name is a semantic class looked
                    // up in TokenDefs.svhash, so an empty child element named after a class sets
                    // that class's flag.
                    if (TokenDefs.svhash.containsKey(element)){
                        int ii=TokenDefs.svhash.get(element);

                        sv[ii]=true;
                    }
                    else{
                        Logger.getLogger( LoadRules.class.getName() ).log( Level.WARNING, "unknown semantic vector:{0} encountered for word: {1}", new Object[]{element, element} );
                    }
                }
                else
                {
                    if (attributes) //check a token attribute
                    {
                            // An attribute-name element closing inside attributes takes its text
                            // as the value and adds the current AttributeRule, so two elements
                            // with the same name give two entries.
                            if (TokenDefs.attnamestoindex.containsKey(element))
                            {
                                //this is a rule attribute so populate
                                ar.attributevalue=wordstring;
                                this.rule.attlist.add( ar );                                
                            }
                            else if (element.equals( "T" )){
                                //ignore
                            }
                            else
                                    Logger.getLogger( LoadRules.class.getName() ).log( Level.WARNING, "unknown attribute encountered for rule :{0} encountered unknown attribute for word: {1}", new Object[]{rule.ID, element});
                    }
                    else if (langconstrain){//rule has been constrained to one or more languages. Add them if found
                        // Children of langconstraint are language names; a negative ID marks an
                        // unknown name, which is skipped with a warning.
                        int langID=LanguageID.getLangID( element );
                        if (langID<0){
                            Logger.getLogger( LoadRules.class.getName() ).log( Level.WARNING, "langconstraint with unrecognized language :{0} encountered unknown attribute for rule: {1}", new Object[]{element,rule.ID});
                        }
                        else
                            rule.langs.add(langID);
                        
                    }
                    //else ignore the element       
                }
                break;
        }
        
    
        
        
    }
    
   
    
    
    
        @Override
        public void characters( char[] ch, int start, int length ){
            String s = new String( ch, start, length );
            // SAX may split one text run over several calls, so chunks are appended rather than
            // assigned.
            wordstring += s;
        }
    
}
