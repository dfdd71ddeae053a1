/*
 * Turns one XML rule file into a list of IntratokenRule objects by acting as its own SAX event
 * handler: parseDocument starts the parse, startElement opens state for each element, characters
 * collects text, and endElement stores that text or the collected state into the current rule. The
 * current rule, the flag sum, the semantic vector array and the attributes state are static
 * fields, so they are shared by every instance of this handler. The rule list and the set of seen
 * IDs are only reset by the constructor, so one instance that parses several files keeps adding to
 * the same list and checks IDs across all of them.
 */
package com.rallavo.EntityExtraction.REGEXrules.intratoken;

import com.rallavo.EntityExtraction.REGEXrules.multitoken.MultiTokenRuleset;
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

/**
 * SAX handler that reads intratoken rule files into IntratokenRule objects.
 */
public class IntraTokenRulesSaxParser extends DefaultHandler {

    /**
     * Rule currently being built; it is replaced at every Rule start tag, including disabled ones,
     * so child elements of a disabled rule still have a target.
     */
    private static IntratokenRule rule;
    /**
     * Created only in the constructor, so every parseDocument call on one instance returns this
     * same growing list.
     */
    private static ArrayList<IntratokenRule> ruleList;
    /**
     * Token-type flags being filled by the children of an sv or nolonger element; each index comes
     * from TokenDefs.svhash.
     */
    private static boolean[] sv;
    /**
     * Sum of java.util.regex.Pattern flag constants seen inside the current flags element.
     */
    private static int flags;
    private String wordstring;  // character shift register for this file
    private TokenDefs myTokDefs;
    private String file;    // name of file being processed

    private boolean results = false; // result should be a set of "combine" elements
    private boolean nolonger = false;
    /**
     * True between the start and end of an attributes element; child elements then become
     * AttributeRule entries.
     */
    private static boolean attributes = false;
    private boolean svon = false;  // when inside a sv element
    private boolean disabled = false;
    private String rID;
    /**
     * AttributeRule being filled for the current attribute element; set when its name is in
     * TokenDefs.attnamestoindex.
     */
    static AttributeRule ar = null;
    public static HashMap<Integer, Integer> ruleorder = new HashMap<>();
    /**
     * IDs of enabled rules already added, used to stop the program when an ID is seen twice.
     */
    public static HashSet<String> ruleid = new HashSet<>();
    private static int linecount = -1;

    /**
     * Called only from the constructor, so the ID set is not cleared between files parsed by the
     * same instance.
     */
    private void initialize() {
        ruleorder.clear();
        ruleid.clear();
        wordstring = "";
        flags = 0;
        results = false;
        ar = null;
        svon = false;
    } //eom

    public IntraTokenRulesSaxParser() {    //  constructor
        ruleList = new ArrayList<>();
        myTokDefs = new TokenDefs();
        initialize();
    } // eom

    /**
     * Returns the shared rule list even when parsing fails; a parse error is printed and whatever
     * rules were added before it stay in the list.
     */
    public ArrayList<IntratokenRule> parseDocument(String intraTokenRulesFile) {

        // Use an instance of ourselves as the SAX event handler
        SAXParserFactory spf = SAXParserFactory.newInstance();

        try {
            // Stored before parsing; no code here copies it into the rules.
            file = intraTokenRulesFile;
            // do not resolve external entities or DTDs
            spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            SAXParser sp = spf.newSAXParser();
            // Passing this object makes the parser call startElement, characters and endElement
            // below in document order.
            sp.parse(intraTokenRulesFile, this);
        } catch (SAXException | ParserConfigurationException | IOException se) {
            se.printStackTrace();
        }

        return ruleList;
    } // eom  main

    @Override
    public void startElement(String uri, String name, String qName, Attributes atts) throws SAXException {
        String element;
        // With no namespace the qualified name is used, otherwise the local name, so a prefixed
        // element matches the same way as a plain one.
        if (uri == null) {
            element = qName;
        } else if ("".equals(uri)) {
            element = qName;      // default uri is ""
        } else {
            element = name;
        }

        // A null element name stops the whole program; both branches exit, and linecount only
        // chooses which message is logged.
        if (element == null) {
            if (linecount == -1) {
                Logger.getLogger(LoadRules.class.getName()).log(Level.SEVERE, "xml element was NULL, startDocument() was never called. Most likely caused by conflicting sax/xerces parser in classpath.  Exiting system");
                System.exit(-1);
            }
            Logger.getLogger(LoadRules.class.getName()).log(Level.SEVERE, "xml element was NULL at element {0} most likely caused by conflicting sax/xerces parser in classpath.  Exiting system", linecount);
            System.exit(-1);
        }

        // Text is collected from empty again at each start tag, so at an end tag wordstring holds
        // only the text since the most recent start tag, which for a leaf element is its full
        // text.
        wordstring = "";     // new element. so initialize, capture text of element as we go

        if (element.equals("result")) {
            results = true;
        } else if (element.equals("flags")) {
            flags = 0;
        }
        else if (element.equalsIgnoreCase("Rule")) {
            String dis = atts.getValue("disabled");
            // Any disabled value other than the exact string "false" disables the rule, for
            // example "true", "yes" or "False".
            disabled = (dis != null) && !dis.equals("false");
            rID = atts.getValue("ID");
            // does the rule have an ID
            if (!disabled) {
                // An enabled rule with no ID, or one whose ID is already in ruleid, stops the
                // program; disabled rules skip both checks.
                if (rID == null) {
                    if (rule == null) {
                        Logger.getLogger(LoadRules.class.getName()).log(Level.SEVERE,"First rule has no ID: unable to proceed.Exiting");
                    } else {
                        Logger.getLogger(LoadRules.class.getName()).log(Level.SEVERE,"rule has no ID    occurs after ruleID: {0} unable to proceed.Exiting", rule.ID);
                    }
                    System.exit(-1);
                }
                if (ruleid.contains(rID)) {
                    Logger.getLogger(LoadRules.class.getName()).log(Level.SEVERE, "duplicat rule found ID :{0} unable to proceed.Exiting", rID);
                    System.exit(-1);
                }
            }
            rule = new IntratokenRule(rID);

        } else if (element.equals("sv")) {    // T[offset] y sv composition definition.
            svon = true;
            // A new array for every sv element, so flags from an earlier vector never carry over.
            sv = new boolean[TokenDefs.NUMTOKENTYPES];
        } else if (element.equals("nolonger")) {    // T[offset] y sv composition definition.
            nolonger = true;
            sv = new boolean[TokenDefs.NUMTOKENTYPES];
        } else if (element.equals("T")) { // must be a <T offset="3"> in the result section
            // Clearing sv here means a later semanticvector end tag in the same rule stores null
            // unless a new sv element comes first.
            sv = null;
            String offsetstring = atts.getValue("offset");
            if (offsetstring == null) {
                Logger.getLogger(LoadRules.class.getName()).log(Level.SEVERE, "offset for T not found, possible typo, unable to process rule.xml for rule:{0} unable to proceed.Exiting", rule.ID);
                System.exit(-1);
            } else {
                int offset = -1;
                try {
                    // An offset that is not an integer also exits, with the same message as a
                    // missing offset.
                    offset = Integer.parseInt(offsetstring);
                } catch (NumberFormatException e) {
                    Logger.getLogger(LoadRules.class.getName()).log(Level.SEVERE, "offset for T not found, possible typo, unable to process rule.xml for rule:{0} unable to proceed.Exiting", rule.ID);
                    System.exit(-1);
                }
                // Offset and append are applied only inside an attributes block; append becomes
                // true only for the case-insensitive value "true".
                if (attributes) {
                    ar.tokenoffset = offset;
                    String append = atts.getValue("append");
                    if ((append != null) && append.equalsIgnoreCase("true")) {
                        ar.append = true;
                    }
                }
            }
        } else if (element.equals("attributes")) {
            // Each attributes element starts a new list, so a second block in one rule replaces
            // the first.
            attributes = true;
            rule.attlist = new ArrayList<>();
        } else if (attributes) {
            if (TokenDefs.attnamestoindex.containsKey(element)) {
                ar = new AttributeRule();
                ar.attributename = element;
            } else {
                Logger.getLogger(IntraTokenRulesSaxParser.class.getName()).log(Level.WARNING, "unknown attribute rule set:{0} encountered for word: {1}", new Object[]{element, element});
            }

        }

    } // eom  startElement()

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // Text can arrive in several chunks for one element, so each chunk is appended rather than
        // assigned.
        String s = new String(ch, start, length);
        wordstring = wordstring + s;  // no trim.
    } // eom   characters()

    @Override
    public void endElement(String uri, String name, String qName) throws SAXException {
        String element;
        if ("".equals(uri)) {
            element = qName;        // default uri is ""
        } else {
            element = name;
        }

        if (element.equals("description")) {
            rule.setDescription(wordstring);
        }
        else if (element.equals("order")) {
            // White space around the number, as in an indented file, is dropped.
            int i = Integer.parseInt(wordstring.trim());
            // A value that is not an integer after trimming throws NumberFormatException out of
            // the handler, which parseDocument catches and prints.
            rule.setOrder(i);
        }
        else if (element.equals("result")) {
            results = false;
        } else if (element.equals("combine")) {
        } else if (element.equals("sv")) {
            // An sv vector becomes the rule's castto only inside a result element; outside result
            // it is kept only until semanticvector stores it.
            if (results) {
                rule.castto = sv;
            }
            svon = false;
        } else if (element.equals("nolonger")) {
            nolonger = false;
            // The rule keeps a reference to the array built since the nolonger start tag.
            rule.nolonger = sv;
        } else if (element.equalsIgnoreCase("comment")) {
            rule.setComment(wordstring);
        } else if (element.equalsIgnoreCase("regex")) {
            rule.setRegexpattern(wordstring);
        } else if (element.equalsIgnoreCase("rule")) {
            // Only enabled rules get a sequence number, register their ID and join the list.
            if (!disabled) {
                ruleid.add(rID);
                // The sequence continues after the multitoken rules, for example with 10
                // multitoken rules and 3 intratoken rules already listed, this rule gets 13.
                rule.sequence = ruleList.size() + MultiTokenRuleset.getRules().size();
                ruleList.add(rule);
            }
        } else if (element.equalsIgnoreCase("weight")) {
            // Leading and trailing white space is trimmed before base-10 parsing; a non-integer
            // throws NumberFormatException.
            rule.setWeight(Integer.valueOf(wordstring.trim(), 10));
        } else if (element.equalsIgnoreCase("example")) {
            rule.setExample(wordstring);
        } // regex flag bits
        else if (element.equalsIgnoreCase("case_insensitive")) { // flag [i]
            // Each flag adds its Pattern constant, so case_insensitive (2) and dotall (32) give
            // 34; case_sensitive adds nothing.
            flags = flags + Pattern.CASE_INSENSITIVE;
        } else if (element.equalsIgnoreCase("case_sensitive")) {
        } else if (element.equalsIgnoreCase("canon_eq")) {
            flags = flags + Pattern.CANON_EQ;
        } else if (element.equalsIgnoreCase("comments")) { // flag [x]
            flags = flags + Pattern.COMMENTS;
        } else if (element.equalsIgnoreCase("dotall")) { // flag [s]
            flags = flags + Pattern.DOTALL;
        } else if (element.equalsIgnoreCase("literal")) {
            flags = flags + Pattern.LITERAL;
        } else if (element.equalsIgnoreCase("multiline")) { // flag [m]
            flags = flags + Pattern.MULTILINE;
        } else if (element.equalsIgnoreCase("unicode_case")) { // flag [u]
            flags = flags + Pattern.UNICODE_CASE;
        } else if (element.equalsIgnoreCase("unix_lines")) { // flag [d]
            flags = flags + Pattern.UNIX_LINES;
        } else if (element.equalsIgnoreCase("flags")) {
            // The sum is stored when flags ends; a rule with no flags element keeps the
            // IntratokenRule default of case insensitive.
            rule.setFlags(flags);
        } else if (element.equalsIgnoreCase("semanticvector")) {
            rule.setSemanticvector(sv);
        } else if (
                element.equalsIgnoreCase("lisa_IntraTokenRules") ||
                        element.equals("RuleSet")) {
        } else if (element.equals("attributes")) {
            attributes = false;
        } else if (svon || nolonger) {
            if (TokenDefs.svhash.containsKey(element)) {
                int i = TokenDefs.svhash.get(element);
                sv[i] = true;
            } else {
                Logger.getLogger(LoadRules.class.getName()).log(Level.WARNING, "unknown semantic vector:{0} encountered for word: {1}", new Object[]{element, element});
            }
        } else if (attributes) {
            // An attribute element ends by taking the text collected since the latest start tag as
            // its value and adding the AttributeRule to the rule's list.
            if (TokenDefs.attnamestoindex.containsKey(element)) {
                ar.attributevalue = wordstring;
                rule.attlist.add(ar);
            } else {
                if (!element.equals("T")) {
                    Logger.getLogger(LoadRules.class.getName()).log(Level.WARNING, "unknown attribute encountered for rule :{0} encountered unknown attribute for word: {1}", new Object[]{rule.ID, element});
                }
            }
        }

    } // eom   endElement()


}
