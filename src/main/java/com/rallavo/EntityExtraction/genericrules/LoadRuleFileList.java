/*
 * Collects, in document order, the rule file names that a list XML document names, and acts as its
 * own SAX handler. parseFile runs the parse and returns true only when the parse ends without a
 * parser, SAX or I/O error; such errors are logged and not thrown. On each file element the start
 * handler empties the text buffer, characters appends each text chunk, and the end handler adds
 * the buffer to filenames. Rules.loadtheRules reads filenames after parseFile returns.
 */
package com.rallavo.EntityExtraction.genericrules;

import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class LoadRuleFileList extends DefaultHandler{
    
    
        public boolean parseFile(String fullfilepath)
    {
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();

            SAXParser sp = spf.newSAXParser();

            sp.parse( fullfilepath, this );
            return true;
        }
        catch ( ParserConfigurationException ex ){
            Logger.getLogger( LoadRules.class.getName() ).log( Level.SEVERE, null, ex );
        }
        catch ( SAXException ex ){
            Logger.getLogger( LoadRules.class.getName() ).log( Level.SEVERE, null, ex );
        }
        catch ( IOException ex ){
            Logger.getLogger( LoadRules.class.getName() ).log( Level.SEVERE, null, ex );
        }
        return false;
    }
    
   
    
    /**
     * Grows with every parse and nothing here clears it, so parsing twice with one instance lists
     * every name twice.
     */
    public ArrayList<String> filenames=new ArrayList<String>();
    
     /**
      * Text is appended untrimmed, so white space inside a file element, such as a line break
      * before the name, becomes part of the name.
      */
     private String wordstring="";
     
    @Override
    public void startDocument() {
        Logger.getLogger( LoadRules.class.getName() ).log( Level.INFO, "Loading Linguistic Rules" );
    }

    @Override
    public void endDocument() {
    }
    
    
    
    
    
    @Override
    public void startElement( String uri, String name, String qName, Attributes atts ) {

        String element = null;
        // With no namespace URI the qualified name is the element name; otherwise the local name
        // is used.
        if ( uri == null ){
            element = qName;
        }else if ( "".equals( uri ) ){
            element = qName;
        }else{
            element = name;
        }    
        
        
        
         if (element.equals("file"))
                {
                    wordstring="";
    
                }
    }
    
    
     
    @Override
    public void endElement( String uri, String name, String qName )
    {
        String element = null;
        if ( "".equals( uri ) ){
            element = qName;
        }else{
            element = name;
        }        
        
        
         if (element.equals("file"))
                {
                   filenames.add(wordstring);
                   
                }
       
    }
    
    
    
    
        @Override
        public void characters( char[] ch, int start, int length ){
            String s = new String( ch, start, length );
            wordstring += s;
        }

    
}
