/*
 * Builds an in-memory word table from XML dictionary files, acting as its own SAX handler. Callers
 * call setDictionary first, then one of the parse methods. The handler's fields carry state
 * between the SAX callbacks: characters gathers text, startElement clears that text and resets the
 * state for each entry, and endElement stores the text into fields. When an entry closes, it is
 * either merged into the table or added as a new LangVector. Along the way the code also updates
 * the shared DictionaryHashes norms and entity attribute tables, and can fill in missing semantic
 * flags and numeric values by looking up the entry's gloss through LookUp.
 */
package com.rallavo.dictionary;

import com.rallavo.Tokenizing.TokenDefs;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX parser to load dictionary files and create a RAM resident HashMap that
 * can be used to lookup syntactic and semantic information for each token
 * present.
 */
public class LoadLangDictionary extends DefaultHandler {

    /**
     * Creates a parser factory that does not resolve external entities or DTDs.
     */
    private static SAXParserFactory newParserFactory() throws ParserConfigurationException, SAXException {
        SAXParserFactory spf = SAXParserFactory.newInstance();
        // Features are set on the factory, so every parser it creates inherits them. A parser that
        // does not recognise a feature name throws a SAXException subtype, which each caller logs
        // before returning false.
        spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        return spf;
    }

    /**
     * Parses the content named by the string, which SAXParser treats as a URI, with this handler,
     * so entries land in the table given to setDictionary. Returns true on success and false after
     * logging. Because SAX streams the input, entries closed before a parse error have already
     * been written to the tables.
     */
    public boolean parseDictionaryFile(String fullfilepath) {
        if (words == null) {
            Logger.getLogger(LoadLangDictionary.class.getName()).log(Level.SEVERE, "Dictionary was not set");
        }
        try {
            SAXParserFactory spf = newParserFactory();
            SAXParser sp = spf.newSAXParser();
            sp.parse(fullfilepath, this);
            return true;
        } catch (ParserConfigurationException | IOException ex) {
            Logger.getLogger(LoadLangDictionary.class.getName()).log(Level.SEVERE, null, ex);
        } catch (SAXException ex) {
            Logger.getLogger(LoadLangDictionary.class.getName()).log(Level.SEVERE, "unable to parse file: " + fullfilepath, ex);
        }
        return false;
    }

    /**
     * Same flow as parseDictionaryFile, but for an InputSource; every failure is logged without a
     * message and yields false.
     */
    public boolean parseDictionaryInputSource(InputSource is) {
        if (words == null) {
            Logger.getLogger(LoadLangDictionary.class.getName()).log(Level.SEVERE, "Dictionary was not set");
        }
        try {
            SAXParserFactory spf = newParserFactory();
            SAXParser sp = spf.newSAXParser();
            sp.parse(is, this);
            return true;
        } catch (ParserConfigurationException | SAXException | IOException ex) {
            Logger.getLogger(LoadLangDictionary.class.getName()).log(Level.SEVERE, null, ex);
        }
        return false;
    }

    /**
     * Stream variant used by LxReader for each core dictionary stream; this handler fills the
     * table set by setDictionary, and failures are logged and yield false.
     */
    public boolean parseDictionaryInputStream(InputStream is) {
        if (words == null) {
            Logger.getLogger(LoadLangDictionary.class.getName()).log(Level.SEVERE, "Dictionary was not set");
        }
        try {
            SAXParserFactory spf = newParserFactory();
            SAXParser sp = spf.newSAXParser();
            sp.parse(is, this);
            return true;
        } catch (ParserConfigurationException | SAXException | IOException ex) {
            Logger.getLogger(LoadLangDictionary.class.getName()).log(Level.SEVERE, null, ex);
        }
        return false;
    }

    /**
     * URI variant; it behaves as parseDictionaryFile except that a parse error is logged without
     * the URI text.
     */
    public boolean parseDictionaryURI(String uri) {
        if (words == null) {
            Logger.getLogger(LoadLangDictionary.class.getName()).log(Level.SEVERE, "Dictionary was not set");
        }
        try {
            SAXParserFactory spf = newParserFactory();
            SAXParser sp = spf.newSAXParser();
            sp.parse(uri, this);
            return true;
        } catch (ParserConfigurationException | SAXException | IOException ex) {
            Logger.getLogger(LoadLangDictionary.class.getName()).log(Level.SEVERE, null, ex);
        }
        return false;
    }

    /**
     * Parses with the caller's handler dh rather than this one, and systemId is the base for
     * resolving relative references; this object's fields and table change only if dh is this
     * instance.
     */
    public boolean parseDictionaryInputSteam(InputStream is, DefaultHandler dh, String systemId) {
        if (words == null) {
            Logger.getLogger(LoadLangDictionary.class.getName()).log(Level.SEVERE, "Dictionary was not set");
        }
        try {
            SAXParserFactory spf = newParserFactory();
            SAXParser sp = spf.newSAXParser();
            sp.parse(is, dh, systemId);
            return true;
        } catch (ParserConfigurationException | SAXException | IOException ex) {
            Logger.getLogger(LoadLangDictionary.class.getName()).log(Level.SEVERE, null, ex);
        }
        return false;
    }
    /**
     * Text gathered between the latest start tag and the matching end tag; it is emptied at every
     * element start, so for <word>x</word> it holds just "x" when word closes.
     */
    private final StringBuilder wordstring = new StringBuilder();
    /**
     * Lower-cased key of the entry being read, set when word closes; it keeps its value across
     * entries until the next word element.
     */
    private String word = null;
    /**
     * Semantic flags of the current entry, indexed by the values in TokenDefs.svhash and cleared
     * at each lex start.
     */
    boolean[] sv = new boolean[TokenDefs.NUMTOKENTYPES];
    /**
     * True once any enabled semantic vector tag is seen in the entry; while false, a gloss lookup
     * may supply the flags.
     */
    boolean foundsv = false;
    /**
     * Table updated in place; it is the very map passed to setDictionary, so the caller sees every
     * change.
     */
    private HashMap<String, com.rallavo.dictionary.LangVector> words = null;
    private LangVector lv;
    private LangVector tlv; // target lv for updates
    private String gloss = null;
    private String def = null;
    private String trans = null;
    /**
     * True between sv open and close tags; inside them, unknown tag names are read as semantic
     * vector names.
     */
    private boolean svflag = false;
    /**
     * Numeric fields of the entry; -999 marks a value the entry did not give, and only non -999
     * values override an existing table entry.
     */
    private int pol;
    private int mood;
    private int intensity;
    private int aspect;
    /**
     * Set from a polarity_modifier of AMP or NEG respectively.
     */
    private boolean tokenPolarityAmplifier;
    private boolean tokenNegation;
    /**
     * Per-index norm attribute values of the current entry; null when the entry has none.
     */
    Normals norm = null;
    /**
     * Non-norm attributes found on semantic vector tags of the current entry, kept as name/value
     * pairs.
     */
    EntityAtribute ea = null;
    /**
     * Counts lex entries since the latest lexicon start; warnings report it as the position.
     */
    private int linecount;
    String lastword = "";
    /**
     * Set by remove_core inside the current entry; it stops the closing lex from storing norms,
     * attributes or a new table entry.
     */
    boolean removecore = false;
    boolean disabled = false;
    /**
     * Gloss lookups go through DictionaryHashes.userb and rlmb, not through the table being
     * filled, unless that table is rlmb itself.
     */
    private LookUp lu = new LookUp();

    /**
     * Table to save as we parse files.
     *
     * @param words
     */
    public void setDictionary(HashMap<String, com.rallavo.dictionary.LangVector> words) {
        // Must be called before any parse method.
        this.words = words;
    }

    /**
     * Called when parsing begins.
     *
    */
    @Override
    public void startDocument() {
        // Clears flags and partial norm/attribute data that a previous document left behind, for
        // example one that failed mid-parse.
        svflag = false;
        norm = null;
        ea = null;

    }

    /**
     * Called when parsing ends.
     */
    @Override
    public void endDocument() {
        svflag = false;
        norm = null;
        ea = null;
    }

    /**
     * Called when elements are first encountered. SEE end element.
     *
     * @param uri
     * @param name
     * @param qName
     * @param atts
     */
    @Override
    public void startElement(String uri, String name, String qName, Attributes atts) {
        String element;
        
        // A parser that is not namespace aware reports an empty uri, so the qualified name is
        // used; otherwise the local name is used.
        if ("".equals(uri)) {
            element = qName;
        } else {
            element = name;
        }
        // clear collected text
        wordstring.delete(0, wordstring.length());
        switch (element) {
            case "lexicon":
                // Restarts the entry count that is shown in warnings.
                linecount = 0;
                break;
            // fields to collect data
            case "word":
            case "def":
            case "gloss":
            case "polarity":
            case "mood":
            case "intensity":
            case "aspect":
            case "polarity_modifier":
            case "transliterate":
                // These tags only start text collection; their values are read when they close.
                break;
            // Removes the word read by the most recent closing word tag, so remove_core must
            // follow word inside its lex. Otherwise it removes the previous entry's word. With
            // removecore set and the word gone, the closing lex adds nothing back.
            case "remove_core":

                words.remove(word);
                DictionaryHashes.entityattributes.remove(word);
                DictionaryHashes.norms.remove(word);
                removecore = true;
                break;
            // Removes the existing entry and side data without setting removecore, so the closing
            // lex builds a new entry instead of merging into the old one.
            case "replace_core":
                words.remove(word);
                DictionaryHashes.entityattributes.remove(word);
                DictionaryHashes.norms.remove(word);
                break;
            // Resets all per-entry state; -999 marks each numeric field as not given until its tag
            // is parsed.
            case "lex":
                removecore = false;
                linecount++;
                gloss = null;
                def = null;
                trans = null;
                pol = -999;
                mood = -999;
                intensity = -999;
                aspect = -999;
                tokenPolarityAmplifier = false;
                tokenNegation = false;
                disabled = false;
                for (int i = 0; i < sv.length; i++) {
                    sv[i] = false;
                }
                foundsv = false;
                norm = null;
                ea = null;
                // Any disabled value other than exactly "false" disables the whole lex, including
                // an empty value. The qualified name is read, as the local name is empty when the
                // parser is not namespace aware.
                for (int aa = 0; aa < atts.getLength(); aa++) {
                    if (atts.getQName(aa).equals("disabled")) {
                        if (!atts.getValue(aa).equals("false")) {
                            disabled = true;
                        }
                    }
                }
                break;
            case "sv":
                // start of the semantic vector list
                svflag = true;
                break;
            default:
                // Inside sv, the tag name must be a key of TokenDefs.svhash, whose value is the
                // flag index.
                if (svflag) {
                    // process sem vector but validate that the vector is legal or provide warning.
                    if (TokenDefs.svhash.containsKey(element)) {
                        int i = TokenDefs.svhash.get(element);
                        boolean disabled = false; // the semantic vector is assigned only after all its attributes are reviewed
                        for (int j = 0; j < atts.getLength(); j++) {
                            // A parser that is not namespace aware gives an empty local name, so
                            // the qualified name is used instead.
                            String attname = atts.getLocalName(j);
                            if (attname.trim().isEmpty()) {
                                attname = atts.getQName(j);
                            }
                            // Any value other than exactly "false" leaves this flag unset and
                            // stops the attribute scan. Norm or other attributes read earlier on
                            // the same tag stay recorded.
                            if (attname.equals("disabled")) {
                                if (!atts.getValue(j).equals("false")) {
                                    disabled = true;
                                    break;
                                } // enabled so far lets keep scanning
                            } else {
                                // The norm value is stored at this flag's index; a later norm for
                                // the same index in the same entry replaces it.
                                if (attname.equals("norm")) {
                                    if (norm == null) {
                                        norm = new Normals();
                                    }
                                    norm.nv[i] = atts.getValue(j);

                                } else {
                                    // Every other attribute is appended in document order, so
                                    // repeated names are all kept.
                                    if (ea == null) {
                                        ea = new EntityAtribute();
                                    }
                                    EntityAtribute.attribpair atp = ea.new attribpair();
                                    atp.AttName = attname;
                                    atp.AttValue = atts.getValue(j);
                                    ea.attp.add(atp);
                                }
                            }
                        }
                        if (disabled == false) {
                            sv[i] = true;
                            foundsv = true;
                        }
                    } else {
                        // Unknown semantic vector names are logged and otherwise ignored.
                        Logger.getLogger(LoadLangDictionary.class.getName()).log(Level.WARNING, "xxx unknown semantic vector:{0} encountered for word: {1}", new Object[]{element, word});
                    }
                    break;
                } else {
                    // Tags outside sv that are not handled above are only logged, with the entry
                    // count and the current and previous words.
                    Logger.getLogger(LoadLangDictionary.class.getName()).log(Level.WARNING, "unrecognized tag or synatax error *** at or near line {0}  element: {1} wordstring was: {2}  OR: {3}", new Object[]{linecount, element, wordstring, lastword});
                    break;
                }
        }

    }

    /**
     * Called when elements are closed.
     *
     * @param uri
     * @param name
     * @param qName
     */
    @Override
    public void endElement(String uri, String name, String qName) {
        String element = null;
        if ("".equals(uri)) {
            element = qName;
        } else {
            element = name;
        }
        switch (element) {
            case "word":
                // The previous word is kept for warnings; lower-casing makes keys such as "Dog"
                // and "dog" the same entry.
                lastword = word;
                word = wordstring.toString().toLowerCase();
                break;
            case "gloss":
                // An empty gloss becomes null, so it neither triggers the gloss lookup nor
                // replaces an existing gloss.
                gloss = wordstring.toString();
                if (gloss.isEmpty()) {
                    gloss = null;
                }
                break;
            case "polarity":
                try {
                    // The raw text is parsed as is, so " 2" throws, a warning is logged, and pol
                    // stays -999.
                    pol = Integer.parseInt(wordstring.toString());
                } catch (NumberFormatException nfe) {
                    Logger.getLogger(LoadLangDictionary.class.getName()).log(Level.WARNING, "unrecognized tag or synatax error *** at or near line {0}  element: {1} wordstring was: {2}  OR: {3}", new Object[]{linecount, element, wordstring, lastword});
                }
                break;
            case "mood":
                try {
                    mood = Integer.parseInt(wordstring.toString());
                } catch (NumberFormatException nfe) {
                    Logger.getLogger(LoadLangDictionary.class.getName()).log(Level.WARNING, "unrecognized tag or synatax error *** at or near line {0}  element: {1} wordstring was: {2}  OR: {3}", new Object[]{linecount, element, wordstring, lastword});
                }
                break;
            case "intensity":
                try {
                    intensity = Integer.parseInt(wordstring.toString());
                } catch (NumberFormatException nfe) {
                    Logger.getLogger(LoadLangDictionary.class.getName()).log(Level.WARNING, "unrecognized tag or synatax error *** at or near line {0}  element: {1} wordstring was: {2}  OR: {3}", new Object[]{linecount, element, wordstring, lastword});
                }
                break;
            case "aspect":
                try {
                    aspect = Integer.parseInt(wordstring.toString());
                } catch (NumberFormatException nfe) {
                    Logger.getLogger(LoadLangDictionary.class.getName()).log(Level.WARNING, "unrecognized tag or synatax error *** at or near line {0}  element: {1} wordstring was: {2}  OR: {3}", new Object[]{linecount, element, wordstring, lastword});
                }
                break;
            case "polarity_modifier":
                // Only exact "AMP" or "NEG" is recognised; other text is ignored, and two modifier
                // tags can set both flags.
                if (wordstring.toString().equals("AMP")) {
                    tokenPolarityAmplifier = true;
                } else if (wordstring.toString().equals("NEG")) {
                    tokenNegation = true;
                }
                break;
            case "sv":
                // closing semantic vector
                svflag = false;
                break;
            case "def":
                // Unlike gloss, an empty def is kept as "", so it does replace an existing def
                // when merging.
                def = wordstring.toString();
                break;
            case "transliterate":
                trans = wordstring.toString();
                break;
            case "lex":
                // process lex now both the Semantic Vector and the attributes.
                // embedded processing of attributes for normalization and entities.
                // WARNING: this will fill in missing sv, polarity, mood, intensity and aspect from the gloss.
                if (disabled == false) {
                    // The first norm for a word is stored as is, with normal set to the word.
                    // Later entries overwrite only the indices they give: if the stored entry has
                    // index 3 and the new one gives index 5, both end up set.
                    if ((norm != null) && (!removecore)) {
                        Normals normal = DictionaryHashes.norms.get(word);
                        if (normal == null) {
                            normal = norm;
                            normal.normal = word;
                            DictionaryHashes.norms.put(norm.normal, normal);
                        } else {
                            for (int i = 0; i < sv.length; i++) {
                                if (norm.nv[i] != null) {
                                    normal.nv[i] = norm.nv[i];
                                }
                            }
                        }
                    }
                    //    entity normalization and user attributes if defined
                    //    doing the same basic merge as norm
                    if ((ea != null) && (!removecore)) {
                        // When the word already has attributes, its list is replaced by the new
                        // list as a whole, not appended to.
                        EntityAtribute eatmp = DictionaryHashes.entityattributes.get(word);
                        if (eatmp == null) {
                            eatmp = ea;
                            eatmp.EAttribute = word;
                            DictionaryHashes.entityattributes.put(eatmp.EAttribute, ea);
                        } else {
                            if (ea.attp != null) {
                                eatmp.attp = ea.attp;
                                eatmp.EAttribute = word;
                            }
                        }

                    }
                    // Runs only when no enabled flag was given and a gloss exists. The lower-cased
                    // gloss is resolved with LookUp, and flags up to svbits.length(), which is the
                    // highest set bit plus one, are copied. Any numeric field below -4 takes the
                    // looked-up value: pol -999 becomes lookUp.polarity, while pol 2 is kept.
                    if ((foundsv == false) && (gloss != null)) {
                        LangVector lookUp = lu.lookUp(gloss.toLowerCase());
                        if (lookUp != null) {
                            for (int i = 0; i < lookUp.svbits.length(); i++) {
                                sv[i] = lookUp.svbits.get(i);
                            }
                            if (pol < -4) {
                                pol = lookUp.polarity;
                            }
                            if (mood < -4) {
                                mood = lookUp.mood;
                            }
                            if (intensity < -4) {
                                intensity = lookUp.intensity;
                            }
                            if (aspect < -4) {
                                aspect = lookUp.aspect;
                            }
                        }
                    }
                    // An existing entry is merged: only fields that were given override it, and
                    // flags are OR-ed in and never cleared.
                    tlv = words.get(word);

                    // if the word is already in the table merge into its entry
                    if (tlv != null) {
                        if (pol != -999) {
                            tlv.polarity = pol;
                        }
                        if (mood != -999) {
                            tlv.mood = mood;
                        }
                        if (intensity != -999) {
                            tlv.intensity = intensity;
                        }
                        if (aspect != -999) {
                            tlv.aspect = aspect;
                        }
                        // Both modifiers are replaced once either is set: a stored AMP followed by
                        // a new NEG leaves the amplifier false and negation true.
                        if (tokenPolarityAmplifier || tokenNegation) {
                            tlv.polarityAmplifier = tokenPolarityAmplifier;
                            tlv.negation = tokenNegation;
                        }
                        if (gloss != null) {
                            tlv.gloss = gloss;
                        }
                        if (def != null) {
                            tlv.def = def;
                        }
                        if (trans != null) {
                            tlv.trans = trans;
                        }
                        for (int i = 0; i < sv.length; i++) {
                            if (sv[i]) {
                                tlv.svbits.set(i);
                            }
                        }
                    } else {
                        // add the word and semantic vector to the table.
                        if (removecore == false) {
                            // Fields the entry did not give are passed as -999, and a null gloss,
                            // def or transliteration is passed as null.
                            lv = new LangVector(gloss, sv, def, trans, pol, mood, intensity, aspect);
                            lv.polarityAmplifier = tokenPolarityAmplifier;
                            lv.negation = tokenNegation;
                            words.put(word, lv);
                        }
                    }
                }
                norm = null;
                break;
            case "lexicon":
                break;
        }

    }

    /**
     * Read the characters of each essential data element.
     *
     * @param buffer
     * @param start
     * @param length
     */
    @Override
    public void characters(char[] buffer, int start, int length) {
        // SAX may deliver one text node in several calls, so chunks are appended until the next
        // start tag clears them.
        wordstring.append(buffer, start, length);
    }
}
