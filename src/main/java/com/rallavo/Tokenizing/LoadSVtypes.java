package com.rallavo.Tokenizing;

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

public class LoadSVtypes extends DefaultHandler {
    
    // parser factory with external entity resolution turned off
    private static SAXParserFactory newParserFactory() throws ParserConfigurationException, SAXException {
        // Each loader builds a fresh factory and parser. If the platform parser rejects one of
        // these features, setFeature throws, and the loader logs it and returns false.
        SAXParserFactory spf = SAXParserFactory.newInstance();
        spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        return spf;
    }
    
    public boolean LoadSVtypesFile(String fullfilepath){
        try {
            SAXParserFactory spf = newParserFactory();
            SAXParser sp = spf.newSAXParser();
            sp.parse(fullfilepath, this);
            return true;
        } catch(ParserConfigurationException | SAXException | IOException ex) {
            Logger.getLogger(LoadSVtypes.class.getName()).log(Level.SEVERE, null, ex);
        }  
        return false;
    }
    
    public boolean LoadSVtypesInputSource(InputSource is) {
        try {
            SAXParserFactory spf = newParserFactory();
            SAXParser sp = spf.newSAXParser();
            sp.parse(is, this);
            return true;
        } catch(ParserConfigurationException | SAXException | IOException ex) {
            Logger.getLogger(LoadSVtypes.class.getName()).log(Level.SEVERE, null, ex);
        }  
        return false;
    }
    
    public boolean LoadSVtypesInputStream(InputStream is){
        try {
            SAXParserFactory spf = newParserFactory();
            SAXParser sp = spf.newSAXParser();
            sp.parse(is, this);
            return true;
        } catch(ParserConfigurationException | SAXException | IOException ex) {
            Logger.getLogger(LoadSVtypes.class.getName()).log(Level.SEVERE, null, ex);
        }  
        return false;
    }
        
    public boolean LoadSVtypesURI(String uri) {
        try {
            SAXParserFactory spf = newParserFactory();
            SAXParser sp = spf.newSAXParser();
            sp.parse(uri, this);
            return true;
        } catch(ParserConfigurationException | SAXException | IOException ex) {
            Logger.getLogger(LoadSVtypes.class.getName()).log(Level.SEVERE, null, ex);
        }  
        return false;
    }                    
    
    
    /**
     * Parses with the caller's handler dh instead of this one, so the static collections fill only
     * if dh is a LoadSVtypes. systemId is the base for resolving relative references in the
     * document.
     */
    public boolean LoadSVtypesInputSteam(InputStream is,DefaultHandler dh,String systemId) {
        try {
            SAXParserFactory spf = newParserFactory();
            SAXParser sp = spf.newSAXParser();
            sp.parse(is, dh, systemId);
            return true;
        } catch(ParserConfigurationException | SAXException | IOException ex) {
            Logger.getLogger(LoadSVtypes.class.getName()).log(Level.SEVERE, null, ex);
        }  
        return false;
    }
                        
    
    /**
     * Shared by all instances: the text gathered since the latest start tag, reset at each one.
     */
    private static String wordstring=null;
    /**
     * Section code of the enclosing section element, or 0 outside any section; the codes are
     * listed above startElement.
     */
    private static int svtype=0;
    
    /**
     * Type descriptions by element name; a later element of the same name replaces the earlier
     * entry.
     */
    public static HashMap<String, svtypeholder> hm = new HashMap<>();
    /**
     * Attribute definitions keyed by AttributeDef.key, gathered from every element that is not a
     * section element.
     */
    public static HashMap<String, AttributeDef> ats = new HashMap<>();
    
    public static ArrayList<svtypeholder> entities = new ArrayList<>();
    public static ArrayList<svtypeholder> pos = new ArrayList<>();
    public static ArrayList<svtypeholder> pragmatics = new ArrayList<>();
    public static ArrayList<svtypeholder> relational = new ArrayList<>();
    public static ArrayList<svtypeholder> nooutputentities = new ArrayList<>();
    public static HashSet<String> relationalhs = new HashSet<>();
    public static HashSet<String> nooutputs = new HashSet<>();
    // this has the set of allowed attributes 
    public static HashMap<String,HashSet<String>> entityattsallowed = new HashMap<>();
    
    @Override  
    public void startDocument() {
    }
    
    @Override
    public void endDocument() {

    }
    
    // svtype: 0 = none, 1 = entities, 2 = part of speech, 3 = pragmatics, 4 = no output entities, 5 = relational
    @Override  
    public void startElement(String uri, String name, String qName, Attributes atts) {
        // Without a namespace URI the qualified name is used, otherwise the local name.
        String element;
        if ("".equals (uri)){
            element = qName;
        }
        else{
            element = name;
        }
        switch(element){
            // Section elements only switch svtype and reset the text; they create no entry.
            case "pragmatics":
                svtype=3;
                wordstring = "";
                break;
            case "partofspeech":
                svtype=2;
                wordstring = "";
                break;                
            case "entities":
                svtype=1;
                wordstring = "";
                break;
            case "NoOutputEntities":
                svtype=4;
                wordstring = "";
                break;       
            case "relational":
                svtype=5;
                wordstring = "";
                break;
            // Any other element, the root included, is a definition, and each of its attributes
            // becomes an AttributeDef.
            default:
                wordstring = "";
                for (int i=0; i < atts.getLength(); i++) {
                    String qName1 = atts.getQName(i);
                    AttributeDef ad = new AttributeDef(element,qName1,atts.getValue(i));
                    ats.put(ad.key, ad);
                    Logger.getLogger(LoadSVtypes.class.getName()).log(Level.FINER,"adding new attribute: {0} {1} {2}",new Object[]{element,ad.key,ad.attname});
                }
                
                if (svtype==1) {
                    HashSet<String> hs=null;
                    if (atts.getLength()>0) {
                        hs = new HashSet<String>();
                    for (int i=0; i < atts.getLength(); i++) {
                        String qName1 = atts.getQName(i);
                        hs.add(qName1);
                    }
                    }
                    // Inside entities, records this element's attribute names as its allowed set,
                    // replacing any earlier set; hs stays null when the element has no attributes.
                    entityattsallowed.put(element, hs);
                }
                break;
       }
    }
    
   @Override  
   public void endElement(String uri, String name, String qName) {
       String element;
       if ("".equals (uri)) element = qName;
       else element = name;
       switch(element){
            case "svTypes":
                break;

            // Leaving a section returns svtype to 0, so a definition placed outside every section
            // is stored in hm but in no list.
            case "pragmatics":
                svtype=0;
                break;
            case "partofspeech":
                svtype=0;
                break;                
            case "entities":
                svtype=0;
                break;
            case "NoOutputEntities":
                svtype=0;
                break;                   
            case "relational":
                svtype=0;
                break; 
            default:
                // insure that there's some text displayed for the word
                String desc = element;
                // Description is the element's own text, or its name when it has none, so
                // <happy>Joyful</happy> gives "Joyful" and <happy/> gives "happy".
                if (wordstring.length()>0) desc = wordstring;
                // A type already in TokenDefs.svhash is skipped, except inside NoOutputEntities,
                // where every element is recorded.
                if ((!TokenDefs.svhash.containsKey(element))||(svtype==4)){
                    svtypeholder sv = new svtypeholder();
                    sv.Description=desc;
                    sv.Label=element;
                    hm.put(element, sv);
                    switch (svtype) {
                        case 5:
                            pragmatics.add(sv);
                            relational.add(sv);
                            relationalhs.add(sv.Label);
                            break;
                        case 1:
                            entities.add(sv);
                            break;
                        case 2:
                            pos.add(sv);
                            break;
                        case 3:
                            pragmatics.add(sv);
                            break;
                        case 4:
                            // No-output types are added to entities as well unless the list
                            // already contains an equal holder, and their labels go into
                            // nooutputs.
                            if (!entities.contains(sv)) entities.add(sv);
                            nooutputentities.add(sv);
                            nooutputs.add(sv.Label);
                            break;
                        default:
                            
                            break;                        
                    }
                    
                }
            break;
       }
   }
   
    @Override
    public void characters(char[] ch,int start, int length)  {
        // SAX may deliver one run of text in several calls, so chunks are appended rather than
        // assigned.
        String s=new String(ch, start, length);
        wordstring=wordstring+s;
        return;
    } 
}
