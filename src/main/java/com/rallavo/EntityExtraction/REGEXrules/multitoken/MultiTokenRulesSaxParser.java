/*
 * Turns multi-token rule XML into MultiTokenRule objects through SAX callbacks. startElement
 * clears the text buffer and opens a rule, a type vector or an attribute entry; characters gathers
 * text; endElement stores that text on the current rule and adds each finished, enabled rule to
 * the list. The current rule, type vector, flags, attribute entry and rule list are static, so
 * every instance shares them, and the ID set spans all files one parser reads. parseDocument
 * returns the same list on each call, grown by each file.
 */
package com.rallavo.EntityExtraction.REGEXrules.multitoken;

import com.rallavo.EntityExtraction.genericrules.AttributeRule;
import com.rallavo.EntityExtraction.genericrules.LoadRules;
import com.rallavo.Tokenizing.TokenDefs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MultiTokenRulesSaxParser extends DefaultHandler {

    /**
     * A new rule is made at every Rule start tag, disabled or not, so the children of a disabled
     * rule still parse into it.
     */
    private static MultiTokenRule rule;
    private static ArrayList<MultiTokenRule> ruleList;
    /**
     * Filled by the children of an sv or nolonger element; each start of either element gets a
     * fresh all-false array.
     */
    private static boolean[] sv;
    /**
     * Starts at 0 on a flags start tag, is summed by the flag elements, and is copied to the rule
     * when flags closes.
     */
    private static int flags;
    /**
     * Holds only text read since the last start tag, so an element's value is what follows its
     * last child start tag.
     */
    private String wordstring;
    private TokenDefs myTokDefs;
    private  String file;
    private boolean results = false;
    private boolean nolonger = false;
    /**
     * True between attributes tags; there a start tag named by a known attribute opens a new entry
     * in ar.
     */
    private static boolean attributes = false;
    private boolean svon=false;
    private boolean disabled=false;
    private String rID;
    static AttributeRule ar=null;

    public static HashMap<Integer, Integer> ruleorder = new HashMap<Integer, Integer>();
    /**
     * IDs of enabled rules already added; a repeat ends the JVM.
     */
    public static HashSet<String> ruleid= new HashSet<String>();
    private static int linecount = -1;
    private void initialize(){
        ruleorder.clear();
        ruleid.clear();
        wordstring="";
        flags=0;
        results=false;
        ar=null;
        svon=false;
    }

    //constructor

    public MultiTokenRulesSaxParser() {
        ruleList = new ArrayList<MultiTokenRule>();
        myTokDefs = new TokenDefs();
        initialize();
    }

    //public method
    public ArrayList<MultiTokenRule> parseDocument(String multitokenrulesfile) {

        //get a factory
        SAXParserFactory spf = SAXParserFactory.newInstance();
        try {
            // With these off the parser does not read external entities named in a rule file; a
            // parser that rejects the features parses with its own defaults.
            spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException | SAXException e) {
            // the parser does not support these features; parse with its defaults
        }

        try {
            file=multitokenrulesfile;
            //get a new instance of parser
            SAXParser sp = spf.newSAXParser();

            //parse the file and also register this class for call backs
            sp.parse(multitokenrulesfile, this);

        } catch (SAXException se) {
            // Errors are only printed, and the list as built so far, with rules of earlier files,
            // is still returned.
            se.printStackTrace();
        } catch (ParserConfigurationException pce) {
            pce.printStackTrace();
        } catch (IOException ie) {
            ie.printStackTrace();
        }
        return ruleList;
    }

    //Event Handlers
    @Override
    public void startElement(String uri, String name, String qName, Attributes atts) throws SAXException {
        // reset
        String element;
         // Without a namespace URI the qualified name is used, otherwise the local name, so a
         // namespaced element is matched without its prefix.
         if (uri==null)
                element = qName;
         else  if ("".equals(uri))
                element = qName;
            else
                element = name;
         // A null name means the parser supplied no element names; the run stops through
         // System.exit either way.
         if(element==null)
           if(linecount==-1) {
                   Logger.getLogger(LoadRules.class.getName()).log(Level.SEVERE, "xml element was NULL, startDocument() was never called. Most likely caused by conflicting sax/xerces parser in classpath.  Exiting system");
                    System.exit(-1);   }
           else
               {
                  Logger.getLogger(LoadRules.class.getName()).log(Level.SEVERE, "xml element was NULL at element {0} most likely caused by conflicting sax/xerces parser in classpath.  Exiting system", linecount);
                    System.exit(-1);   }
         wordstring = "";
        if (element.equals("result")) {
            results = true;
        } else if (element.equals("flags")) {

            flags = 0;// no more default flags
        } else if (element.equalsIgnoreCase("Rule")) {

                String dis=atts.getValue("disabled");
                // Any disabled value other than exactly "false" disables the rule, so
                // disabled="no" disables it too.
                disabled=(dis!=null && !dis.equals("false"));//disabled="true"

                rID=atts.getValue("ID");
                // Only enabled rules must carry an ID and must not repeat one; either failure ends
                // the JVM.
                if(!disabled ){
                if(rID==null ){
                    if(rule==null)  Logger.getLogger(LoadRules.class.getName()).log(Level.SEVERE, "First rule has no ID: unable to proceed.Exiting");
                    else Logger.getLogger(LoadRules.class.getName()).log(Level.SEVERE, "rule has no ID    occurs after ruleID:{0} unable to proceed.Exiting",rule.ID);
                    System.exit(-1);}
                if ( ruleid.contains(rID)) {
                    Logger.getLogger(LoadRules.class.getName()).log(Level.SEVERE, "duplicat rule found ID :{0} unable to proceed.Exiting",rID);
                      System.exit(-1);
                    }
                }
                rule = new  MultiTokenRule(rID);
        } else if (element.equals("sv")) {
            svon=true;
            sv = new boolean[TokenDefs.NUMTOKENTYPES];// initializes NEW array . result returns an array with false booleans
        } else if (element.equals("nolonger")) {
            nolonger = true;
            sv = new boolean[TokenDefs.NUMTOKENTYPES];
        }
        else if (element.equals("T")) {// this is a tag within attributes
            sv=null;
            String offsetstring = atts.getValue("offset");
            if (offsetstring == null) {
              Logger.getLogger(LoadRules.class.getName()).log(Level.SEVERE, "offset for T not found, possible typo, unable to process rule.xml for rule:{0} unable to proceed.Exiting",rule.ID);
              System.exit(-1);
             } else {

                // An offset that is not an integer ends the JVM just as a missing one does.
                int offset =-1;
                try {
                     offset = Integer.parseInt(offsetstring);
                } catch (java.lang.NumberFormatException e) {
                    Logger.getLogger(LoadRules.class.getName()).log(Level.SEVERE, "offset for T not found, possible typo, unable to process rule.xml for rule:{0} unable to proceed.Exiting",rule.ID);
                    System.exit(-1);
                  }
                // Offset and append take effect only inside attributes; append is set only by
                // "true" in any letter case.
                if(attributes) {
                     ar.tokenoffset=offset;
                     String append=atts.getValue("append");
                     if(append!=null && append.equalsIgnoreCase("true"))
                       ar.append=true;
                     }
                }
        }
          else if (element.equals("attributes")) {
            attributes = true;
            // Each attributes element starts a new list, so a second one in the same rule replaces
            // the first.
            rule.attlist= new ArrayList<AttributeRule>();
          }
          else if(attributes) {//if here anything not at == "T" should be the atrib set
                // An unknown name only logs a warning and leaves ar pointing at the previous
                // entry.
                if(TokenDefs.attnamestoindex.containsKey(element)) {
                 ar= new AttributeRule();
                  ar.attributename=element;
                }
                else
                  Logger.getLogger(MultiTokenRulesSaxParser.class.getName()).log(Level.WARNING, "unknown attribute rule set:{0} encountered for word: {1}", new Object[]{element, element});
          }

    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // SAX may split one text run over several calls, so the pieces are appended.
        String s = new String(ch, start, length);
        wordstring += s;
    }

    @Override
    public void endElement(String uri, String name, String qName) throws SAXException {
        String element = null;
        if ("".equals(uri)) {
                                   element = qName;
        } else {
                                           element = name;
        }
        if(element.equals("description"	))	{
            rule.setDescription(wordstring);
        } else
        if(element.equals("order"    ) ) {
            // The order text must parse as an integer, though setOrder does not use it.
            int i=Integer.parseInt(wordstring.trim());
           rule.setOrder(i);
        }else
        if(element.equals("result")	){
         results=false;
        }
        else if(element.equals("combine"	))
                {
        }
        else if(element.equals("sv"	))        {
            // Only an sv inside result becomes the rule's castto; an sv elsewhere stays in the
            // shared array for a later semanticvector element.
            if(results)
            rule.castto= sv;
            svon=false;
        }
         else if(element.equals("nolonger"	))        {
            nolonger=false;
            // The array filled by the nolonger children becomes the rule's set of types to clear.
            rule.nolonger = sv;
        }
         else	if(element.equalsIgnoreCase("comment")) {
            rule.setComment(wordstring);
        } else if (element.equalsIgnoreCase("regex")) {
            rule.setRegexpattern(wordstring);

        } else if (element.equalsIgnoreCase("rule")) {
          if(!disabled) {
                    ruleid.add(rID);
                    // The index counts rules from earlier files too, because the list is shared.
                    rule.sequence=ruleList.size();
                    ruleList.add(rule);
             }
        } else if (element.equalsIgnoreCase("weight")) {
            // Weight must be a decimal integer; surrounding whitespace is trimmed.
            rule.setWeight(Integer.valueOf(wordstring.trim(), 10));
        } else if (element.equalsIgnoreCase("example")) {
            rule.setExample(wordstring);
        } else if (element.equalsIgnoreCase("case_insensitive")) {
            // Flags are summed as Pattern bit constants; case_insensitive and dotall together give
            // 2 + 32 = 34.
            flags = flags + Pattern.CASE_INSENSITIVE;
        } else if (element.equalsIgnoreCase("case_sensitive")) {
            flags = flags + 0;  // case sensitive is the default once flags are given
        } else if (element.equalsIgnoreCase("canon_eq")) {
            flags = flags + Pattern.CANON_EQ;
        } else if (element.equalsIgnoreCase("comments")) {
            flags = flags + Pattern.COMMENTS;
        } else if (element.equalsIgnoreCase("dotall")) {
            flags = flags + Pattern.DOTALL;
        } else if (element.equalsIgnoreCase("literal")) {
            flags = flags + Pattern.LITERAL;
        } else if (element.equalsIgnoreCase("multiline")) {
            flags = flags + Pattern.MULTILINE;
        } else if (element.equalsIgnoreCase("unicode_case")) {
            flags = flags + Pattern.UNICODE_CASE;
        } else if (element.equalsIgnoreCase("unix_lines")) {
            flags = flags + Pattern.UNIX_LINES;
        } else if (element.equalsIgnoreCase("flags")) {
            // Copied only here, so a rule with no flags element keeps the case-insensitive default
            // of MultiTokenRule.
            rule.setFlags(flags);
        } else if (element.equalsIgnoreCase("semanticvector")) {
            rule.setSemanticvector(sv);
        }
        else if(element.equalsIgnoreCase("lisa_IntraTokenRules")    ) {}
        else
        if(element.equals("RuleSet")	){}
         else
                if(element.equals("attributes")	){
                    attributes = false;
                }
         else if(svon || nolonger) {
           if(TokenDefs.svhash.containsKey(element)) {
               int i= TokenDefs.svhash.get(element);
               sv[i]=true;
             }
             else  Logger.getLogger(LoadRules.class.getName()).log(Level.WARNING, "unknown semantic vector:{0} encountered for word: {1}", new Object[]{element, element});

         } else if(attributes) {//if here anything not at == "T" should be the atrib set

              if(TokenDefs.attnamestoindex.containsKey(element)) {
               // The text is stored as the value either way; the offset given by T decides whether
               // castTo applies it as a literal or setTo copies a token's text.
               ar.attributevalue=wordstring;
                   rule.attlist.add(ar);
               }
              else if(!element.equals("T")		)
                 Logger.getLogger(LoadRules.class.getName()).log(Level.WARNING, "unknown attribute encountered for rule :{0} encountered unknown attribute for word: {1}", new Object[]{rule.ID,element});
        }
    }

 }
