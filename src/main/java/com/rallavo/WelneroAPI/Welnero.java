package com.rallavo.WelneroAPI;

import com.rallavo.EntityExtraction.genericrules.WelneroRuleParserException;
import com.rallavo.EntityExtraction.genericrules.Rules;
import com.rallavo.rtp.DetectEncoding.DetectEncoding;
import com.welnero.FileParsers.InitializeWelnero;
import com.welnero.JAXB.PSOlist;
import com.welnero.JAXB.WelneroEntities;
import com.welnero.JAXB.WelneroFullObject;
import com.welnero.JAXB.WelneroOut;
import com.welnero.JAXB.Tokenphraselist;
import com.welnero.LicenseCheck.License;
import com.welnero.LicenseCheck.LicenseCheck;
import com.welnero.LicenseCheck.WelneroLicenseException;
import com.welnero.WelneroProcessing.ProcessFile.CoreProcess;
import com.welnero.WelneroProcessing.ProcessFile.TFileUtils;
import com.welnero.configuration.WelneroConfPath;
import com.welnero.configuration.WelneroConfigurationException;
import com.welnero.doczoning.DocumentZoning;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.security.NoSuchAlgorithmException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.JAXBException;

import org.xml.sax.SAXException;

/**
 * This is the main API to the Welnero Natural Language Processor. 
 * <p>
 * There are several ways to interact with the API, For additional details and
 * examples please review the API documentation
 *
 */
public final class Welnero {

    /**
     * Each instance owns its own CoreProcess, and every process method below delegates to it. The
     * encoding, lexicon, rule and zoner calls in this class go through static methods, so they are
     * not tied to this field or to this instance.
     */
    private CoreProcess pf;

    /**
     * The order is fixed: the configuration is checked before InitializeWelnero runs, and the
     * CoreProcess is built before the licence check. If the licence check throws, the constructor
     * fails and the caller never receives the instance.
     */
    public Welnero() throws WelneroLicenseException, WelneroConfigurationException {

        // check config
        WelneroConfPath.checkconfigset();

        // initialize
        InitializeWelnero.initializeWelnero();

        // crate parser
        pf = new CoreProcess();

        // chekc license
        LicenseCheck.checkLicense("ROS");
    }

    /**
     *
     * @param rosokahome
     * @throws FileNotFoundException
     * @throws com.welnero.LicenseCheck.WelneroLicenseException
     */
    public Welnero(String rosokahome) throws FileNotFoundException, WelneroLicenseException, WelneroConfigurationException {

        // set config
        WelneroConfPath.setWelneroHome(rosokahome);

        // run the default setup on a separate instance
        new Welnero();

        // initialize
        pf = new CoreProcess();

        // check license
        LicenseCheck.checkLicense("ROS");

        // initialize
        InitializeWelnero.initializeWelnero();

    }

    /**
     *
     * @param rosokahome
     * @return
     * @throws FileNotFoundException
     * @throws com.welnero.LicenseCheck.WelneroLicenseException
     */
    public static Welnero getWelneroInstance(String rosokahome) throws FileNotFoundException, WelneroLicenseException, WelneroConfigurationException {
        // The path constructor sets the home before it builds a throwaway default Welnero, so
        // checkconfigset sees the new home. The licence check and InitializeWelnero then run a
        // second time for the instance returned here. Each call builds a new instance, and nothing
        // is cached.
        return new Welnero(rosokahome);
    }

    /**
     *
     * @return
     * @throws com.welnero.LicenseCheck.WelneroLicenseException
     */
    public static Welnero getWelneroInstance() throws WelneroLicenseException, WelneroConfigurationException {
        // Each call runs the full configuration check, initialisation and licence check again and
        // returns a new instance. Nothing is shared between calls except the state behind the
        // static calls.
        return new Welnero();
    }

    /**
     *
     * @return
     * @throws com.welnero.LicenseCheck.WelneroLicenseException
     */
    static public String licenseValidTill() throws WelneroLicenseException {
        // The licence is read only when no valid-till value is held yet. Later calls return the
        // held value without rereading.
        String validtill = License.getValidtill();
        if (validtill == null) {
            License.readLicence();
            validtill = License.getValidtill();
        }
        // If readLicence leaves the value unset, null is returned rather than an exception.
        return (validtill);
    }

    /**
     *
     * @param rosokahome
     * @see WelneroConfPath.setWelneroHome
     * @throws FileNotFoundException
     */
    static public void setWelneroHome(String rosokahome) throws FileNotFoundException {
        // Only the path is set here. No configuration check, initialisation or licence check runs
        // until an instance is built.
        WelneroConfPath.setWelneroHome(rosokahome);
    }

    /**
     *
     * @param defaultFileEncoding
     */
    public void overideDefaultEncoding(String defaultFileEncoding) {
        // The override is made through a static DetectEncoding call with no reference to this
        // instance, so it is not scoped to this object.
        DetectEncoding.overideDefaultEncoding(defaultFileEncoding);
    }

    /**
     *
     * @param fileencoding
     * @link DetectEncoding.overideDetectedEncoding
     */
    public void overideDetectedEncoding(String fileencoding) {
        DetectEncoding.overideDetectedEncoding(fileencoding);
    }

    /**
     *
     * @param fileencoding
     * @link DetectEncoding.resetDetectedEncoding
     */
    public void resetOverideDetectedEncoding(String fileencoding) {
        // The given encoding is passed unchanged to resetDetectedEncoding, which is also a static
        // call.
        DetectEncoding.resetDetectedEncoding(fileencoding);
    }

    /**
     * Process a file and create a WelneroObject
     *
     * @param file
     * @see com.welnero.WelneroProcessing.WelneroObject
     * @return WelneroObject which is a bean with the a valid WelneroObject
     * @throws WelneroRuleParserException
     * @throws FileNotFoundException
     * @throws Exception
     */
    public com.welnero.WelneroProcessing.WelneroObject processFileRO(File file) throws WelneroRuleParserException, FileNotFoundException, Exception {
        com.welnero.WelneroProcessing.WelneroObject RO = null;

        // This existence check sits outside the try, and that placement matters.
        // FileNotFoundException is a subclass of IOException, so throwing it inside the try would
        // be caught below, logged and turned into a null return.
        if (!file.exists()) {
            Logger.getLogger(Welnero.class.getName()).log(Level.SEVERE,
                "prcessFileRO submitted file not found");
            throw new FileNotFoundException();
        }

        try {
            // The decoded path of the file's URI is passed on, so "my notes.txt" keeps its space
            // rather than "%20". The second argument here is false, as in
            // processFileWelneroFullObject. The other processFile* methods call the one-argument
            // processFile.
            RO = pf.processFile(file.toURI().getPath(), false);

        } catch (IOException ex) {
            // Any IOException raised while processing is logged and swallowed. The caller then
            // gets null rather than an exception, so a null result can mean either an I/O failure
            // or a null from processFile.
            Logger.getLogger(Welnero.class.getName()).log(Level.SEVERE, null, ex);
        }

        return RO;
    }


    // ---------------------------------------------------------------------------------------
    /**
     * Process a file and create a WelneroFullObject
     *
     * @param file
     * @see WelneroFullObject
     * @return WelneroFullObject which includes a list of sentences with tokens
     * @throws WelneroRuleParserException
     * @throws FileNotFoundException
     * @throws Exception
     */
    public WelneroFullObject processFileWelneroFullObject(File file) throws WelneroRuleParserException, FileNotFoundException, Exception {
        com.welnero.WelneroProcessing.WelneroObject RO = null;
        WelneroFullObject welneroFull = null;

        if (!file.exists()) {
            Logger.getLogger(Welnero.class.getName()).log(Level.SEVERE,
                "prcessFileRO submitted file not found");
            throw new FileNotFoundException();
        }

        try {
            // The conversion below runs only if processFile returns normally. On an IOException,
            // getWelneroFull is skipped and null is returned.
            RO = pf.processFile(file.toURI().getPath(), false);

            // Process the response
            WelneroObjectUtils welneroObjectUtils = new WelneroObjectUtils();
            welneroFull = welneroObjectUtils.getWelneroFull(RO);

        } catch (IOException ex) {
            Logger.getLogger(Welnero.class.getName()).log(Level.SEVERE, null, ex);
        }

        return welneroFull;
    }

    // ---------------------------------------------------------------------------------------
    /**
     * Process a file and create a Tokenphraselist
     *
     * <p>
     * WelneroPhrase provides an alternate access method to the tokens and phrases generated by the NLP process.
     * It provides a table of token clause numbers mapped to unique integers
     * and maintains the location of the token mapped to it's token number.
     * <p><ul><li>Example:  <br>
     * &lt;tokens>&lt;t>Washington&lt;t/>&lt;s>0&lt;/s>&lt;e>10&lt;/e>&lt;/tokens><br>
     * &lt;tokens>&lt;t>DC&lt;t/>&lt;s>12&lt;/s>&lt;e>14&lt;/e>&lt;/tokens><br>
     * NOTE: the start (s) and end (e) offsets are the clause start and end positions not the
     * document start and end positions.
     * <p>The Tokenphraselist includes 3 additional lists , useful for quick filtering.
     * <ul><li>Unique word tokens
     * <li>Unique general tokens
     * <li>Unique non-alpha tokens ( symbols )
     *
     * <p>
     * The tokenList also maintains a phrase list.
     *
     *
     * <pre>{@code
     * <phrases>
     * <b>&lt;h&gt;he went&lt;/h&gt;</b>
     * <u>&lt;p&gt;he&lt;/p&gt;&lt;p&gt;went&lt;/p&gt;</u>
     * &lt;t&gt;HE&lt;/t&gt;&lt;t&gt;GO&lt;/t&gt;&lt;t&gt;+ED&lt;/t&gt;
     * &lt;/phrases&gt;
     * &lt;phrases&gt;
     * <u>(&lt;n&gt;<l2>(&lt;l1&gt;U.S.</l1>&lt;/n&gt;</l2>&lt;i&gt;&lt;/i&gt;alt;d&gt;&lt;/d&gt;s representatives in Beijing alt;d alt;i&gt;<i2>&lt;l1&gt;;</l1>&lt;i&gt;&lt;/i&gt;alt;u&gt;&lt;l1&gt;it&lt;/l1&gt;&lt;u&gt;</i>&lt;/i2><b>was not immediately&lt;/b&gt;</u>
     * &lt;h&gt;U.S. PT PRP was not RB&lt;/h&gt
     * <l2>&lt;u&gt;&lt;p&gt;U.S.&lt;/p&gt;</u>&lt;i&gt;&lt;/i&gt;&lt;d&gt;&lt;/d&gt;&lt;i&gt;<l1>&lt;p&gt;;&lt;/p&gt;&lt;u&gt;&lt;/u&gt;<u2>&lt;p&gt;it&lt;/p&gt;
     * &lt;u&gt;&lt;b&gt;&lt;p&gt;was&lt;/p&gt;&lt;p&gt;not&lt;/p&gt;&lt;p&gt;immediately&lt;/p&gt;&lt;/b&gt;&lt;/u&gt;&lt;/u2&gt;&lt;/l1&gt;</l2>
     * &lt;t&gt;PT&lt;/t&gt;&lt;t&gt;PRP&lt;/t&gt;&lt;t&gt;V+ED&lt;/t&gt;&lt;t&gt;NOT&lt;/t&gt;&lt;t&gt;RB&lt;/t&gt;</u>
     * &lt;u&gt;(&lt;b&gt;The U.S.&lt;/b&gt;&lt;u&gt;</u>
     * &lt;h&gt;PT NAME&lt;/h&gt;
     * <u>&lt;p&gt;The&lt;/p&gt;&lt;p&gt;U.S.&lt;/p&gt;</u>
     * &lt;t&gt;PT&lt;/t&gt;&lt;t&gt;NAME&lt;/t&gt;</u>
     * &lt;/phrases&gt;
     * }
     * </pre>
     * </ul>
     * u = first group of brackets = collocations - sequence on consecutive tokens
     * <p>
     * i = second group of brackets: individuals - tokens in phrase 'he went' adjacency has been sacrificed
     * <p>
     * b = third group of brackets: bounding phrases mark offsets of the entire phrase.
     * In phrase one 'he' & 'went' are not consecutive in the phrase but do occur in the same sentence, matching qualifiers
     * accross the token list.
     * <p>
     * b = second phrase: The token 'The' & is switched to the top level as it starts the sentence
     *
     * @see Tokenphraselist
     * @param file
     * @return
     * @throws WelneroRuleParserException
     * @throws FileNotFoundException
     * @throws Exception
     */
    public Tokenphraselist processFileTokenphraselist(File file) throws WelneroRuleParserException, FileNotFoundException, Exception {
        com.welnero.WelneroProcessing.WelneroObject RO = null;
        Tokenphraselist tokenPhraselist = null;

        if (!file.exists()) {
            Logger.getLogger(Welnero.class.getName()).log(Level.SEVERE,
                "prcessFileRO submitted file not found");
            throw new FileNotFoundException();
        }

        try {
            // This and the three following file methods use the one-argument processFile, unlike
            // processFileRO and processFileWelneroFullObject.
            RO = pf.processFile(file.toURI().getPath());

            // Process the response
            WelneroObjectUtils welneroObjectUtils = new WelneroObjectUtils();
            tokenPhraselist = welneroObjectUtils.getTokenPhraselist(RO);

        } catch (IOException ex) {
            // As in the other file methods, an IOException leaves the list null instead of
            // reaching the caller.
            Logger.getLogger(Welnero.class.getName()).log(Level.SEVERE, null, ex);
        }

        return tokenPhraselist;

    }

    // ------------------------------------------------------------------------------------
    /**
     * Process a file and create a WelneroEntities xml object
     * <p>
     * This object consist of 3 parts:
     * <ol>
     *  <li><b>Entities: </b> . A list of entity objects associated with the document and an
     * entity map, which maps the entity objects to their respective synonyms.
     *
     * <li><b>Thesaurus</b> . A term map which identifies which synonyms are associated with the
     * document  [1:n] <b>&lt;syn&gt;</b>
     *
     * <li><b>File Meta</b>. File metadata pulled from the document header [0:1] <b>&lt;meta&gt;</b>
     *
     * </ol>
     *
     *
     * @param file
     * @see <b>WelneroEntities</b>
     * @return
     * @throws WelneroRuleParserException
     * @throws FileNotFoundException
     * @throws Exception
     */
    public WelneroEntities processFileWelneroEntities(File file) throws WelneroRuleParserException, FileNotFoundException, Exception {
        com.welnero.WelneroProcessing.WelneroObject RO = null;
        WelneroEntities ROEntities = null;

        if (!file.exists()) {
            Logger.getLogger(Welnero.class.getName()).log(Level.SEVERE,
                "prcessFileRO submitted file not found");
            throw new FileNotFoundException();
        }

        try {
            RO = pf.processFile(file.toURI().getPath());

            // Process the response
            WelneroObjectUtils welneroObjectUtils = new WelneroObjectUtils();
            // A failure inside getEntityList that is not an IOException propagates to the caller
            // instead of being logged.
            ROEntities = welneroObjectUtils.getEntityList(RO);

        } catch (IOException ex) {
            Logger.getLogger(Welnero.class.getName()).log(Level.SEVERE, null, ex);
        }
        return ROEntities;

    }

    // ------------------------------------------------------------------------------------
    /**
     * Process a file and create a PSOlist xml object
     * <p>
     * The PSO list consist of 3 parts:
     * <p>
     * <ol>
     * <li>List of filters for each token found in the document. Tokens include words, numbers, symbols in the document.
     * A Token filter list is computed for each token, and a master list of all filters discovered in the
     * document is returned in the minimal list
     * <li> POS indicators. POS for each token, and an overall POS indicator for the document.
     * <li> Semantic Value - overall Sentiment and associated Sentiment Buckets <b>&lt;phrase:tag></b>
     *
     * <ol>
     *
     *
     * @param file
     * @see <b>PSOlist</b>
     * @return
     * @throws WelneroRuleParserException
     * @throws FileNotFoundException
     * @throws Exception
     */
    public PSOlist processFilePSOout(File file) throws WelneroRuleParserException, FileNotFoundException, Exception {
        com.welnero.WelneroProcessing.WelneroObject RO = null;
        PSOlist psoout = null;

        if (!file.exists()) {
            Logger.getLogger(Welnero.class.getName()).log(Level.SEVERE,
                "prcessFileRO submitted file not found");
            throw new FileNotFoundException();
        }

        try {
            RO = pf.processFile(file.toURI().getPath());

            // Process the response
            WelneroObjectUtils welneroObjectUtils = new WelneroObjectUtils();
            psoout = welneroObjectUtils.getPSO(RO);

        } catch (IOException ex) {
            Logger.getLogger(Welnero.class.getName()).log(Level.SEVERE, null, ex);
        }

        return psoout;
    }

    // ------------------------------------------------------------------------------------
    /**
     * Process a file and create a WelneroOut
     *
     * <p>
     * This object consist of 7 parts:
     * <ol>
     * <li>List of filters for each token found in the document. Tokens include words, numbers,
     * symbols in the document. A Token filter list is computed for each token, and a master list of
     * all filters discovered in the document is returned in the minimal list <li>POS indicators.
     * POS for each token, and an overall POS indicator for the document. <li>Semantic Value -
     * overall Sentiment and associated Sentiment Buckets, tag elements include rub based values and
     * lexicon based stem values <b>&lt;phrase:tag></b> <li>List of entities (if Entity Extraction
     * is enabled). A list of entity objects associated with the document and an entity map, which
     * maps the entity objects to their respective synonyms. <br>
     * <li> Thesaurus. A term map which identifies which synonyms are associated with the document
     * [1:n] <b>&lt;syn&gt;</b> <li> File MetaData. File metadata pulled from the document header
     * [0:1] <b>&lt;meta&gt;</b> <li>List of Translations for the document (if Machine
     * Translations are enabled) [1:n] <b>&lt;translation&gt;</b> <ol>
     *
     *
     * @param file
     * @see <b>WelneroOut</b>
     * @return
     * @throws WelneroRuleParserException
     * @throws FileNotFoundException
     * @throws Exception
     */
    public WelneroOut processFileWelneroOut(File file) throws WelneroRuleParserException, FileNotFoundException, Exception {
        com.welnero.WelneroProcessing.WelneroObject RO = null;
        WelneroOut composit = null;

        if (!file.exists()) {
            Logger.getLogger(Welnero.class.getName()).log(Level.SEVERE,
                "prcessFileRO submitted file not found");
            throw new FileNotFoundException();
        }

        try {
            // The missing-file case throws, while a processing I/O failure returns null; callers
            // need to handle both.
            RO = pf.processFile(file.toURI().getPath());

            // Process the response
            WelneroObjectUtils welneroObjectUtils = new WelneroObjectUtils();
            composit = welneroObjectUtils.getComposit(RO);

        } catch (IOException ex) {
            Logger.getLogger(Welnero.class.getName()).log(Level.SEVERE, null, ex);
        }

        return composit;
    }

    // ------------------------------------------------------------------------------------
    /**
     * Process a file
     *
     * @param file
     * @throws com.rallavo.EntityExtraction.genericrules.WelneroRuleParserException
     */
    public void process(File file) throws WelneroRuleParserException, Exception {
        try {
            // Ignore hidden files
            if (file.isHidden()) {
                return;
            }

            String fullfilename = file.getAbsolutePath();

            // The absolute path is passed unchanged, not the URI path used by the processFile*
            // methods. The parser's result is discarded.
            pf.processFile(fullfilename);

        } catch (IOException ex) {
            // I/O failures are only logged, so visitAllFiles moves on to the next file after one
            // fails. Any other exception propagates and ends the whole walk.
            Logger.getLogger(Welnero.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    // ------------------------------------------------------------------------------------
    /**
     * Process a file
     *
     * @param basePath
     * @param fullfilename
     * @throws com.rallavo.EntityExtraction.genericrules.WelneroRuleParserException
     * @throws java.io.UnsupportedEncodingException
     * @throws java.io.FileNotFoundException
     * @throws java.nio.charset.CharacterCodingException
     */
    public void processFile(String basePath, String fullfilename) throws UnsupportedEncodingException, FileNotFoundException, IOException, WelneroRuleParserException, CharacterCodingException, Exception {
        // The base path and file name are passed unchanged. Every exception, IOException included,
        // propagates, unlike the processFile* methods that take a File.
        pf.processFile(basePath, fullfilename);

    }

    // ------------------------------------------------------------------------------------
    /**
     * Process a file
     *
     * @param basePath
     * @param file
     * @throws com.rallavo.EntityExtraction.genericrules.WelneroRuleParserException
     * @throws java.io.UnsupportedEncodingException
     * @throws java.io.FileNotFoundException
     * @throws java.nio.charset.CharacterCodingException
     */
    public void processFile(String basePath, File file) throws UnsupportedEncodingException, FileNotFoundException, IOException, WelneroRuleParserException, CharacterCodingException, Exception {
        String fullfilename = file.getAbsolutePath();
        // Only the absolute path of the file is used. Like the String overload, nothing is caught
        // here.
        pf.processFile(basePath, fullfilename);

    }

    // ------------------------------------------------------------------------------------
    /**
     * Reset the lexicon
     */
    public void resetLexicon() {
        // This is called through the class rather than through pf, so the reset is not limited to
        // this instance. The same holds for the rule and zoner reloads below.
        InitializeWelnero.resetLexicon();

    }

    // ------------------------------------------------------------------------------------
    /**
     *
     * @throws WelneroRuleParserException
     *
     */
    public void reloadRules() throws WelneroRuleParserException {
        Rules.reloadRules();
    }

    // ------------------------------------------------------------------------------------
    public void reloadDocumentZoner() {
        DocumentZoning.reload();
    }

    // ------------------------------------------------------------------------------------
    /**
     *
     * @param fis
     * @throws IOException
     */
    public void setLogger(FileInputStream fis) throws IOException {
        // setup the logger
        InitializeWelnero.setLoggers(fis);
    }

    // ------------------------------------------------------------------------------------
    // String Processor
    // ---------------------------------------------------------------------------------------
    /**
     * Process a String and create a WelneroObject
     *
     * @param input
     * @see com.welnero.WelneroProcessing.WelneroObject
     * @return WelneroObject which is a bean with the a valid WelneroObject
     * @throws WelneroRuleParserException
     * @throws FileNotFoundException
     * @throws Exception
     */
    public com.welnero.WelneroProcessing.WelneroObject processString(String input) throws CharacterCodingException, FileNotFoundException, IOException, WelneroRuleParserException, Exception {
        // Only trailing whitespace is removed from the text that reaches the parser. Leading
        // whitespace stays, unlike the processString* variants below, which pass a fully trimmed
        // string. For example, "  abc \n\n" is processed as "  abc". A null input throws
        // NullPointerException from replaceAll before any check.
        com.welnero.WelneroProcessing.WelneroObject RO = null;

        // remove all trailing spaces (blank lines)
        input = input.replaceAll("\\s+$", "");
        
        // If the input is an empty string - return
        String tinput = input.trim();
        if (tinput  == null)
        	return null;
        // The trimmed copy is used only for this emptiness test. An input of only whitespace, such
        // as " \n\t", returns null and the parser is never called.
        if (tinput.isEmpty())
          return null;

        RO = pf.processString(input);

        return RO;
    }

    // ---------------------------------------------------------------------------------------
    /**
     * Process a ByteBuffer and create a WelneroObject
     *
     * @param input
     * @see com.welnero.WelneroProcessing.WelneroObject
     * @return WelneroObject which is a bean with the a valid WelneroObject
     * @throws WelneroRuleParserException
     * @throws FileNotFoundException
     * @throws Exception
     */
    public com.welnero.WelneroProcessing.WelneroObject processByteBuffer(ByteBuffer input) throws CharacterCodingException, FileNotFoundException, IOException, WelneroRuleParserException, NoSuchAlgorithmException, SAXException, JAXBException {
        com.welnero.WelneroProcessing.WelneroObject RO = null;

        // The buffer is handed to the parser as is, with no emptiness check. Every checked
        // exception from processByteBuffer propagates, since nothing here catches IOException.
        RO = pf.processByteBuffer(input);

        return RO;
    }

    // ---------------------------------------------------------------------------------------
    /**
     *
     * @param os
     * @param RO
     */
    public void getEntitiesAsXMLOutputStream(OutputStream os, com.welnero.WelneroProcessing.WelneroObject RO) {
        TFileUtils tFileUtils = new TFileUtils();
        // RO must not be null, because its fields are read directly and a null RO throws
        // NullPointerException. The same holds for every get*As* method below.
        tFileUtils.writeEntityToOS(os, RO.hm, RO.filemeta, RO.codeblockinfo, RO.codeblockinfo);
    }

    //----------------------------------------------------------------------------------------------------------------------------------
    /**
     * Get the extracted entities as an Entities XML string.
     *
     * @see com.welnero.WelneroProcessing.WelneroObject
     * @param RO
     * @return String of XML Representing the entities
     */
    public String getEntitiesAsXMLstring(com.welnero.WelneroProcessing.WelneroObject RO) {
        String Entities;

        TFileUtils tFileUtils = new TFileUtils();

        Entities = tFileUtils.writeEntitiesAsXMLstring(RO.hm, RO.filemeta, RO.codeblockinfo, RO.codeblockinfo);
        return Entities;
    }

    // ---------------------------------------------------------------------------------------
    /**
     *
     * @param baos
     * @param RO
     */
    public void getEntitiesAsXML(ByteArrayOutputStream baos, com.welnero.WelneroProcessing.WelneroObject RO) {
        TFileUtils tFileUtils = new TFileUtils();
        tFileUtils.writeEntityToByteArrayOutputStreamAsXML(baos, RO.hm, RO.filemeta, RO.codeblockinfo, RO.codeblockinfo);
    }

    // ---------------------------------------------------------------------------------------
    /**
     *
     * @param os
     * @param RO
     */
    public void getEntitiesAsInlineXMLOutputStream(ByteArrayOutputStream os, com.welnero.WelneroProcessing.WelneroObject RO) {
        TFileUtils tFileUtils = new TFileUtils();
        // Unlike the other writers, this one receives the whole WelneroObject as well as its hm
        // field.
        tFileUtils.writeEntitiesAsInlinXmlOutputStream(os, RO, RO.hm);
    }

    // ---------------------------------------------------------------------------------------
    /**
     *
     * @param os
     * @param RO
     */
    public void getPSOAsXMLOutputStream(OutputStream os, com.welnero.WelneroProcessing.WelneroObject RO) {
        TFileUtils tFileUtils = new TFileUtils();
        // Only the pso field of RO is written.
        tFileUtils.writePSOToOS(os, RO.pso);
    }

    // ---------------------------------------------------------------------------------------
    /**
     *
     * @param RO
     * @return
     */
    public String getPSOAsXMLstring(com.welnero.WelneroProcessing.WelneroObject RO) {
        TFileUtils tFileUtils = new TFileUtils();

        return tFileUtils.writePSOAsXMLstring(RO.pso);
    }

    // ---------------------------------------------------------------------------------------
    /**
     *
     * @param baos
     * @param RO
     */
    public void getPSOAsXML(ByteArrayOutputStream baos, com.welnero.WelneroProcessing.WelneroObject RO) {
        TFileUtils tFileUtils = new TFileUtils();
        // Only the pso field of RO is written.
        tFileUtils.writePSOToByteArrayOutputStreamAsXML(baos, RO.pso);
    }

    // ------------------------------------------------------------------------------------
    /**
     * Process a all files in a directory and all subdirectories
     *
     * @param dir
     * @throws com.rallavo.EntityExtraction.genericrules.WelneroRuleParserException
     */
    public void visitAllFiles(File dir) throws WelneroRuleParserException, Exception {

        // Ingore hidden directories
        if (dir.isHidden()) {
            // A hidden directory is skipped together with its whole subtree. Hidden files inside
            // visible directories are skipped again in process.
            return;
        }

        // Anything that is not a directory goes to process, including a path that does not exist.
        if (dir.isDirectory()) {
            // File.list returns bare names in no guaranteed order, so each child is rebuilt
            // against dir. Files may be processed in a different order from run to run.
            String[] children = dir.list();
            // list() returns null when the directory cannot be read
            if (children == null) {
                return;
            }
            for (String child : children) {
                // The recursion goes as deep as the directory nesting. Each call rechecks the
                // hidden flag of its own path.
                visitAllFiles(new File(dir, child));
            }
        } else {

            process(dir);
        }
    }

    // ------------------------------------------------------------------------------------
    // String Processor
    // ---------------------------------------------------------------------------------------
    /**
     * Process a String and create a WelneroFullObject
     *
     * @param input
     * @see WelneroFullObject
     * @return WelneroFullObject which is a bean with the a valid WelneroObject
     * @throws WelneroRuleParserException
     * @throws FileNotFoundException
     * @throws Exception
     */
    public WelneroFullObject processStringWelneroFullObject(String input) throws CharacterCodingException, FileNotFoundException, IOException, WelneroRuleParserException, Exception {
        // The whole input is trimmed, leading whitespace included, and the trimmed text is what
        // the parser sees. For example, "  abc  " is processed as "abc". A null input throws
        // NullPointerException from trim before any check runs.
        com.welnero.WelneroProcessing.WelneroObject RO = null;
        WelneroFullObject welneroFull = null;

        // If the input is an empty string - return
        input = input.trim();
        if (input == null) {
            return null;
        }
        // Whitespace-only input returns null without calling the parser. Callers must handle null
        // as well as a converted object.
        if (input.isEmpty()) {
            return null;
        }

        RO = pf.processString(input);

        // Process the response
        WelneroObjectUtils welneroObjectUtils = new WelneroObjectUtils();
        welneroFull = welneroObjectUtils.getWelneroFull(RO);

        return welneroFull;
    }

    // ---------------------------------------------------------------------------------------
    /**
     * Process a String and create a Tokenphraselist
     *
     * @param input
     * @see Tokenphraselist
     * @return Tokenphraselist
     * @throws WelneroRuleParserException
     * @throws FileNotFoundException
     * @throws Exception
     */
    public Tokenphraselist processStringTokenphraselist(String input) throws CharacterCodingException, FileNotFoundException, IOException, WelneroRuleParserException, Exception {
        com.welnero.WelneroProcessing.WelneroObject RO = null;
        Tokenphraselist tokenPhraselist = null;

        // If the input is an empty string - return
        input = input.trim();
        if (input == null) {
            return null;
        }
        if (input.isEmpty()) {
            return null;
        }

        RO = pf.processString(input);

        // Process the response
        WelneroObjectUtils welneroObjectUtils = new WelneroObjectUtils();
        tokenPhraselist = welneroObjectUtils.getTokenPhraselist(RO);

        return tokenPhraselist;
    }

    // ------------------------------------------------------------------------------------------------
    /**
     * Process a String and create a WelneroEntities
     *
     * @param input
     * @see WelneroEntities
     * @return WelneroEntities xml object
     * @throws WelneroRuleParserException
     * @throws FileNotFoundException
     * @throws Exception
     */
    public WelneroEntities processStringWelneroEntities(String input) throws CharacterCodingException, FileNotFoundException, IOException, WelneroRuleParserException, Exception {
        com.welnero.WelneroProcessing.WelneroObject RO = null;
        WelneroEntities ROEntities = null;

        // If the input is an empty string - return
        input = input.trim();
        if (input == null) {
            return null;
        }
        if (input.isEmpty()) {
            return null;
        }

        RO = pf.processString(input);

        // Process the response
        WelneroObjectUtils welneroObjectUtils = new WelneroObjectUtils();
        ROEntities = welneroObjectUtils.getEntityList(RO);

        return ROEntities;
    }

    // ------------------------------------------------------------------------------------------------
    /**
     * Process a String and create a PSOlist
     *
     * @param input
     * @see PSOlist
     * @return PSOlist xml object
     * @throws WelneroRuleParserException
     * @throws FileNotFoundException
     * @throws Exception
     */
    public PSOlist processStringPSOout(String input) throws CharacterCodingException, FileNotFoundException, IOException, WelneroRuleParserException, Exception {
        com.welnero.WelneroProcessing.WelneroObject RO = null;
        PSOlist psoout = null;

        // If the input is an empty string - return
        input = input.trim();
        if (input == null) {
            return null;
        }
        if (input.isEmpty()) {
            return null;
        }

        RO = pf.processString(input);

        // Process the response
        WelneroObjectUtils welneroObjectUtils = new WelneroObjectUtils();
        psoout = welneroObjectUtils.getPSO(RO);

        return psoout;
    }

    // ------------------------------------------------------------------------------------------------
    /**
     * Process a String and create a WelneroOut
     *
     * @param input
     * @see WelneroOut
     * @return WelneroOut xml object
     * @throws WelneroRuleParserException
     * @throws FileNotFoundException
     * @throws Exception
     */
    public WelneroOut processStringWelneroOut(String input) throws CharacterCodingException, FileNotFoundException, IOException, WelneroRuleParserException, Exception {
        com.welnero.WelneroProcessing.WelneroObject RO = null;
        WelneroOut composit = null;

        // If the input is an empty string - return
        input = input.trim();
        if (input == null) {
            return null;
        }
        if (input.isEmpty()) {
            return null;
        }

        RO = pf.processString(input);

        // Process the response
        WelneroObjectUtils welneroObjectUtils = new WelneroObjectUtils();
        composit = welneroObjectUtils.getComposit(RO);

        return composit;
    }

    // ---------------------------------------------------------------------------------------
    // ByteBuffer Processor
    // ---------------------------------------------------------------------------------------
    /**
     * Process a ByteBuffer and create a WelneroFullObject
     *
     * @param input
     * @see WelneroFullObject
     * @return WelneroFullObject which is a bean with the a valid WelneroObject
     * @throws com.rallavo.EntityExtraction.genericrules.WelneroRuleParserException
     * @throws java.io.FileNotFoundException
     * @throws java.security.NoSuchAlgorithmException
     * @throws org.xml.sax.SAXException
     * @throws javax.xml.bind.JAXBException
     */
    public WelneroFullObject processStringWelneroFullObject(ByteBuffer input) throws CharacterCodingException, FileNotFoundException, IOException, WelneroRuleParserException, NoSuchAlgorithmException, SAXException, JAXBException {
        // These ByteBuffer overloads share their names with the String methods above, and Java
        // picks between them by the static type of the argument. A bare null literal matches both,
        // so such a call does not compile without a cast.
        com.welnero.WelneroProcessing.WelneroObject RO = null;
        WelneroFullObject welneroFull = null;

        // No emptiness check is made for a buffer, unlike the String variants. An empty or null
        // buffer goes straight to processByteBuffer, and any failure is thrown to the caller
        // rather than logged.
        RO = pf.processByteBuffer(input);

        // Process the response
        WelneroObjectUtils welneroObjectUtils = new WelneroObjectUtils();
        welneroFull = welneroObjectUtils.getWelneroFull(RO);

        return welneroFull;
    }

    // ---------------------------------------------------------------------------------------
    /**
     * Process a ByteBuffer and create a Tokenphraselist
     *
     * @param input
     * @see Tokenphraselist
     * @return Tokenphraselist
     * @throws com.rallavo.EntityExtraction.genericrules.WelneroRuleParserException
     * @throws java.io.FileNotFoundException
     * @throws java.security.NoSuchAlgorithmException
     * @throws org.xml.sax.SAXException
     * @throws javax.xml.bind.JAXBException
     */
    public Tokenphraselist processStringTokenphraselist(ByteBuffer input) throws CharacterCodingException, FileNotFoundException, IOException, WelneroRuleParserException, NoSuchAlgorithmException, SAXException, JAXBException {
        com.welnero.WelneroProcessing.WelneroObject RO = null;
        Tokenphraselist tokenPhraselist = null;

        RO = pf.processByteBuffer(input);

        // Process the response
        WelneroObjectUtils welneroObjectUtils = new WelneroObjectUtils();
        tokenPhraselist = welneroObjectUtils.getTokenPhraselist(RO);

        return tokenPhraselist;
    }

    // ------------------------------------------------------------------------------------------------
    /**
     * Process a ByteBuffer and create a WelneroEntities
     *
     * @param input
     * @see WelneroEntities
     * @return WelneroEntities xml object
     * @throws com.rallavo.EntityExtraction.genericrules.WelneroRuleParserException
     * @throws java.io.FileNotFoundException
     * @throws java.security.NoSuchAlgorithmException
     * @throws org.xml.sax.SAXException
     * @throws javax.xml.bind.JAXBException
     */
    public WelneroEntities processStringWelneroEntities(ByteBuffer input) throws CharacterCodingException, FileNotFoundException, IOException, WelneroRuleParserException, NoSuchAlgorithmException, SAXException, JAXBException {
        com.welnero.WelneroProcessing.WelneroObject RO = null;
        WelneroEntities ROEntities = null;

        RO = pf.processByteBuffer(input);

        // Process the response
        WelneroObjectUtils welneroObjectUtils = new WelneroObjectUtils();
        ROEntities = welneroObjectUtils.getEntityList(RO);

        return ROEntities;
    }

    // ------------------------------------------------------------------------------------------------
    /**
     * Process a ByteBuffer and create a PSOlist
     *
     * @param input
     * @see PSOlist
     * @return PSOlist xml object
     * @throws com.rallavo.EntityExtraction.genericrules.WelneroRuleParserException
     * @throws java.io.FileNotFoundException
     * @throws java.security.NoSuchAlgorithmException
     * @throws org.xml.sax.SAXException
     * @throws javax.xml.bind.JAXBException
     */
    public PSOlist processStringPSOout(ByteBuffer input) throws CharacterCodingException, FileNotFoundException, IOException, WelneroRuleParserException, NoSuchAlgorithmException, SAXException, JAXBException {
        com.welnero.WelneroProcessing.WelneroObject RO = null;
        PSOlist psoout = null;

        RO = pf.processByteBuffer(input);

        // Process the response
        WelneroObjectUtils welneroObjectUtils = new WelneroObjectUtils();
        psoout = welneroObjectUtils.getPSO(RO);

        return psoout;
    }

    // ------------------------------------------------------------------------------------------------
    /**
     * Process a ByteBuffer and create a WelneroOut
     *
     * @param input
     * @see WelneroOut
     * @return WelneroOut xml object
     * @throws com.rallavo.EntityExtraction.genericrules.WelneroRuleParserException
     * @throws java.io.FileNotFoundException
     * @throws java.security.NoSuchAlgorithmException
     * @throws org.xml.sax.SAXException
     * @throws javax.xml.bind.JAXBException
     */
    public WelneroOut processStringWelneroOut(ByteBuffer input) throws CharacterCodingException, FileNotFoundException, IOException, WelneroRuleParserException, NoSuchAlgorithmException, SAXException, JAXBException {
        com.welnero.WelneroProcessing.WelneroObject RO = null;
        WelneroOut composit = null;

        RO = pf.processByteBuffer(input);

        // Process the response
        WelneroObjectUtils welneroObjectUtils = new WelneroObjectUtils();
        composit = welneroObjectUtils.getComposit(RO);

        return composit;
    }

       public com.welnero.WelneroProcessing.WelneroObject readFile ( String fullFileName   ) throws  Exception  {
        com.welnero.WelneroProcessing.WelneroObject RO;
        // No existence check is made here, unlike the processFile* methods. Whatever pf.readFile
        // throws reaches the caller.
        RO = pf.readFile(fullFileName);    
      return RO;   
     }
      
      public com.welnero.WelneroProcessing.WelneroObject processWelneroObject ( com.welnero.WelneroProcessing.WelneroObject RO ) throws       WelneroRuleParserException, IOException, FileNotFoundException, SAXException, JAXBException {
          // The object returned by processWelneroObject is returned as is, with no conversion.
          return   pf.processWelneroObject(RO);    
      }
      
    public WelneroFullObject processWelneroObjectRoFullObject(com.welnero.WelneroProcessing.WelneroObject RO) throws WelneroRuleParserException, IOException, FileNotFoundException, SAXException, JAXBException {
      WelneroFullObject welneroFull = null;
      // The converted object is built from what processWelneroObject returns, not from the argument
      // as passed in.
      RO = pf.processWelneroObject(RO);
      // Process the response
        WelneroObjectUtils welneroObjectUtils = new WelneroObjectUtils();
        // Every exception from processing or conversion propagates, since nothing here catches.
        welneroFull = welneroObjectUtils.getWelneroFull(RO);
      return welneroFull;
    }

      
      
}
