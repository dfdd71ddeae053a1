/*
 * Turns a file, raw bytes or a string into a filled WelneroObject and can write the result as XML.
 * readFile and decode guess the encoding and decode the text. processWelneroObject then runs a
 * fixed sequence of steps over one token list, where each later step reads what earlier steps set,
 * and it rewinds the shared CharBuffer wherever a step leaves the position at the end. The entity
 * map, meta data and parts of speech are built last, from the finished tokens. The token
 * statistics live in static maps and grow across every document in the JVM until writeStats writes
 * them.
 */
package com.welnero.WelneroProcessing.ProcessFile;

import com.rallavo.EntityExtraction.Dates;
import com.rallavo.EntityExtraction.EntityExtraction;
import com.rallavo.EntityExtraction.Misc;
import com.rallavo.EntityExtraction.Phone;
import com.rallavo.EntityExtraction.REGEXrules.intratoken.IdentifyTokens;
import com.rallavo.EntityExtraction.REGEXrules.multitoken.IdentifyMultiTokens;
import com.rallavo.EntityExtraction.SalientPhrase;
import com.rallavo.EntityExtraction.genericrules.SetDefaultAttributes;
import com.rallavo.EntityExtraction.genericrules.WelneroRuleParserException;
import com.rallavo.Tokenizing.GetTokens;
import com.rallavo.Tokenizing.RoEntity;
import com.rallavo.Tokenizing.TheToken;
import com.rallavo.Tokenizing.TokenCounter;
import com.rallavo.Tokenizing.TokenDefs;
import com.rallavo.WelneroAPI.WelneroObjectUtils;
import com.rallavo.dictionary.DictionaryHashes;
import com.rallavo.dictionary.EntityAtribute;
import com.rallavo.dictionary.LangVector;
import com.rallavo.dictionary.LookUp;
import com.rallavo.dictionary.Normals;
import com.rallavo.rtp.DetectEncoding.DetectEncoding;
import com.rallavo.rtp.HashMapUtils;
import com.welnero.FileParsers.InitializeWelnero;
import com.welnero.WelneroProcessing.WelneroObject;
import com.welnero.WelneroProperties.RProps;
import com.welnero.doczoning.DocumentZoning;
import com.welnero.rli.CodeBlockID;
import com.welnero.rli.LanguageID;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads documents and runs them through the whole pipeline: zoning, tokenizing, languages,
 * lexicon, regex rules, entities, salience, entity map, meta data and parts of speech.
 */
public class CoreProcess {

    /**
     * A header line is a name that starts with a letter and goes on with letters, digits,
     * underscores or hyphens, then a colon, optional blanks and the value. For example,
     * 'Content-Type: text/plain' gives 'Content-Type' and 'text/plain'.
     */
    private static final Pattern HEADER = Pattern.compile("([A-Za-z][\\w-]*):[ \\t]*(.*)");
    private static final TokenCounter sortedtokens = new TokenCounter();
    /**
     * Static map from token text to count, added to by every processed document while
     * unknowntokens is switched on. countStats and writeCounts are synchronized on the class to
     * guard it.
     */
    private static final HashMap<String, Integer> unknowntokens = new HashMap<>();

    /**
     * Reads the whole file into memory before decoding. filename is set afterwards, so decode and
     * processString leave it null.
     */
    public WelneroObject readFile(String fullfilename) throws IOException {
        WelneroObject RO;
        try (FileInputStream in = new FileInputStream(fullfilename)) {
            RO = decode(ByteBuffer.wrap(in.readAllBytes()));
        }
        RO.filename = fullfilename;
        return RO;
    }

    private WelneroObject decode(ByteBuffer bbuf) {
        WelneroObject RO = new WelneroObject();
        // BOMlength is a static that is read right after the guess. Holding the class lock keeps
        // another thread's guess from running between the two calls.
        synchronized (DetectEncoding.class) {
            RO.encoding = DetectEncoding.guessEncoding(bbuf);
            // Decoding starts at BOMlength, counted from index 0, so the bytes before it never
            // reach the text.
            bbuf.position(DetectEncoding.BOMlength);
        }
        // Charset.forName throws if the guessed name is unknown to the JVM, so such a guess stops
        // the read.
        RO.text = Charset.forName(RO.encoding).decode(bbuf);
        return RO;
    }

    /**
     * Fills RO in place and returns it; RO.text must be set. The steps run in a fixed order
     * because each reads what earlier steps set: the entity map needs the entity flags and bits
     * from the rule and entity steps, fileMeta needs the languages, and the statistics count the
     * final tokens.
     */
    public WelneroObject processWelneroObject(WelneroObject RO) throws WelneroRuleParserException, IOException {
        InitializeWelnero.initializeWelnero();
        CharBuffer text = RO.text;
        // Starts from index 0, whatever position the caller left.
        text.rewind();
        // DocumentZoning works on a duplicate of the buffer, so text keeps its position for the
        // tokenizer.
        RO.tokens = new GetTokens().getTokens(text, DocumentZoning.getZones(text));
        RO.codeblockinfo = new CodeBlockID().idCharBuffer(text);
        // idCharBuffer read the buffer with relative get() up to the limit, so the language pass
        // must start again at 0.
        text.rewind();
        RO.languages = new LanguageID().langID(text);
        // langID also leaves the position at the limit.
        text.rewind();
        LookUp lu = new LookUp();
        // Every token gets its script languages, but only tokens of type 0 are looked up in the
        // lexicon.
        for (TheToken tt : RO.tokens) {
            setLanguages(tt);
            if (tt.tokentype == 0) {
                lookUp(lu, tt);
            }
        }
        // Intratoken rules run before the multitoken rules; the multitoken rules also read the
        // text, so a rewind follows.
        new IdentifyTokens().intratokenProcess(RO.tokens);
        new IdentifyMultiTokens().multiTokenProcess(text, RO.tokens);
        text.rewind();
        // The entity steps run after all lexicon and rule passes so that they see the bits those
        // set; salience and salient phrases follow them.
        Phone.phoneEntity(RO.tokens);
        new EntityExtraction().extractEntities(RO.tokens);
        Misc.MiscEntity(RO.tokens);
        Dates.DateEntity(RO.tokens);
        new com.welnero.salience.Salience().tokenSalience(RO.tokens);
        SalientPhrase.salientPhrase(RO.tokens);
        // Built only now, after every step that can mark a token as an entity.
        // SetDefaultAttributes then works on the finished map.
        RO.hm = entityMap(RO.tokens);
        SetDefaultAttributes.setDefaults(RO.hm);
        // Needs languages, which is set above. For strings and byte buffers, filename is null and
        // is left out.
        RO.filemeta = fileMeta(RO);
        RO.pso = new WelneroObjectUtils().getPSO(RO);
        // Runs last, so the statistics count tokens with all their final bits.
        countStats(RO.tokens);
        return RO;
    }

    /**
     * Counts the letters of the raw token per language of their script and adds those languages to
     * langIDs, most letters first; languageID takes the first. For example, 'abc日' gives English 3
     * and Chinese 1, so langIDs gets [0, 16] and languageID becomes 0. A token with no mapped
     * letters, such as '42', adds nothing and leaves languageID unchanged.
     */
    private static void setLanguages(TheToken tt) {
        HashMap<Integer, Integer> counts = new HashMap<>();
        // codePoints keeps a surrogate pair together as one letter, unlike the char-based
        // LanguageID.langID.
        tt.rawtoken.codePoints().map(LanguageID::langOf).filter(l -> l >= 0).forEach(l -> counts.merge(l, 1, Integer::sum));
        for (Object o : new HashMapUtils().getValueSortedMap(counts)) {
            tt.langIDs.add((Integer) ((Map.Entry) o).getKey());
        }
        if (!tt.langIDs.isEmpty()) {
            tt.languageID = tt.langIDs.get(0);
        }
    }

    /**
     * When the token text is found, copies the lexicon's bits and sentiment fields onto the token,
     * then its first norm, then its entity attributes; each of the three lookups does nothing when
     * it finds nothing.
     */
    private static void lookUp(LookUp lu, TheToken tt) {
        LangVector lv = lu.lookUp(tt.token);
        if (lv != null) {
            // The OR adds the lexicon bits to those the tokenizer already set; no bit is cleared
            // here.
            tt.sv.or(lv.svbits);
            // Bit 36 is cleared only when the entry carries at least one bit; an entry with no
            // bits leaves it as it was.
            if (!lv.svbits.isEmpty()) {
                tt.sv.set(36, false);
            }
            tt.gloss = lv.gloss;
            tt.base = lv.base;
            tt.polarity = lv.polarity;
            tt.mood = lv.mood;
            tt.intensity = lv.intensity;
            tt.aspect = lv.aspect;
            tt.polarityAmplifier = lv.polarityAmplifier;
            tt.negation = lv.negation;
        }
        Normals normals = DictionaryHashes.norms.get(tt.token);
        // Takes the first non-null entry of nv and stops there. A norm already on the token is
        // never replaced.
        for (int i = 0; normals != null && tt.norm == null && i < normals.nv.length; i++) {
            tt.norm = normals.nv[i];
        }
        EntityAtribute ea = DictionaryHashes.entityattributes.get(tt.token);
        if (ea != null) {
            for (EntityAtribute.attribpair ap : ea.attp) {
                // Attribute names that have no index in attnamestoindex are skipped rather than
                // failing.
                Integer n = TokenDefs.attnamestoindex.get(ap.AttName);
                if (n != null) {
                    tt.atts[n] = ap.AttValue;
                }
            }
        }
    }

    /**
     * One entity per distinct token text; later occurrences add their offsets to the count.
     */
    private static TreeMap<String, RoEntity> entityMap(ArrayList<TheToken> tokens) {
        TreeMap<String, RoEntity> hm = new TreeMap<>();
        for (int i = 0; i < tokens.size(); i++) {
            TheToken tt = tokens.get(i);
            int n = 0;
            // n becomes the first entity type whose bit in entityvector is set on the token, or
            // NUMENTITYTYPES when none is set.
            while (n < TokenDefs.NUMENTITYTYPES && !tt.sv.get(TokenDefs.entityvector[n])) {
                n++;
            }
            // A token must both be flagged isAnEntity and carry an entity type bit.
            if (!tt.isAnEntity || n == TokenDefs.NUMENTITYTYPES) {
                continue;
            }
            // Keyed by token text, so the first occurrence fixes the type. For example, 'Paris' at
            // offsets 10 and 50 gives one entity with offsets [10, 50], both token indexes, and a
            // count raised twice.
            RoEntity re = hm.get(tt.token);
            if (re == null) {
                re = new RoEntity(tt, n, TokenDefs.tokendefs[TokenDefs.entityvector[n]]);
                hm.put(tt.token, re);
            }
            re.offsets.add(tt.offset);
            // tokenoffset holds the index into tokens, while offsets holds the character position.
            re.tokenoffset.add(i);
            re.count++;
        }
        return hm;
    }

    /**
     * Collects the filename, the encoding and the name of the top language, then reads header
     * lines from the start of the text up to the first blank line. For example, 'From: a\nSubject:
     * hi\n\nbody' adds From=a and Subject=hi, while a text that starts with a blank line yields no
     * headers.
     */
    private static HashMap<String, String> fileMeta(WelneroObject RO) {
        HashMap<String, String> meta = new HashMap<>();
        if (RO.filename != null) {
            meta.put("filename", RO.filename);
        }
        if (RO.encoding != null) {
            meta.put("encoding", RO.encoding);
        }
        if (!RO.languages.isEmpty()) {
            // languages holds Map.Entry items with the language id as the key, the first being the
            // most frequent. An id outside LanguageNames gives a null name.
            meta.put("language", LanguageID.getLangName((Integer) ((Map.Entry) RO.languages.get(0)).getKey()));
        }
        // A line that does not match is skipped, not a stop; only a blank line ends the header
        // block.
        for (String line : RO.text.toString().split("\r?\n")) {
            if (line.trim().isEmpty()) {
                break;
            }
            Matcher m = HEADER.matcher(line);
            if (m.matches()) {
                // Headers are put after the detected values, so a header named encoding or
                // language replaces them, and a repeated header keeps its last value.
                meta.put(m.group(1), m.group(2).trim());
            }
        }
        return meta;
    }

    /**
     * Synchronized on the class because the counters are static and documents may be processed on
     * several threads. Each flag is read again per document, so switching one off stops counting
     * for the next document.
     */
    private static synchronized void countStats(ArrayList<TheToken> tokens) {
        if (RProps.isSortedtokens()) {
            sortedtokens.count(tokens);
        }
        if (RProps.isUnknowntokens()) {
            for (TheToken tt : tokens) {
                // Only tokens that still have bit 36 set after the lookup are counted here.
                if (tt.sv.get(36)) {
                    unknowntokens.merge(tt.token, 1, Integer::sum);
                }
            }
        }
    }

    /**
     * Writes to the output folder as the bare file name plus _OUT.xml, dropping the input's
     * folders; pass false to process without writing.
     */
    public WelneroObject processFile(String fullfilename, boolean writeoutput) throws IOException, WelneroRuleParserException {
        WelneroObject RO = processWelneroObject(readFile(fullfilename));
        if (writeoutput) {
            new WriteOutputFiles().writeFiles(RProps.getOutputDir(), "/" + new File(fullfilename).getName(), RO);
        }
        return RO;
    }

    public WelneroObject processFile(String fullfilename) throws IOException, WelneroRuleParserException {
        return processFile(fullfilename, true);
    }

    /**
     * Writes the result under the output folder at the file's path relative to basePath.
     */
    public void processFile(String basePath, String fullfilename) throws IOException, WelneroRuleParserException {
        // Processes without writing, so output goes only to the relative path built below.
        WelneroObject RO = processFile(fullfilename, false);
        // basePath is made absolute but fullfilename is not, so a relative fullfilename never
        // matches and falls back to its bare name. For example, base /data/in and /data/in/a/b.txt
        // give endpath /a/b.txt, and the output lands under the output folder at a/b.txt_OUT.xml.
        String base = basePath == null ? null : new File(basePath).getAbsolutePath();
        // A file equal to the base itself also falls back to its name, because the length check
        // leaves no remainder.
        String endpath = base != null && fullfilename.startsWith(base) && fullfilename.length() > base.length()
                ? fullfilename.substring(base.length()) : "/" + new File(fullfilename).getName();
        new WriteOutputFiles().writeFiles(RProps.getOutputDir(), endpath, RO);
    }

    /**
     * Wraps the string with no encoding detection, so filename and encoding stay null and fileMeta
     * leaves them out.
     */
    public WelneroObject processString(String input) throws IOException, WelneroRuleParserException {
        WelneroObject RO = new WelneroObject();
        RO.text = CharBuffer.wrap(input);
        return processWelneroObject(RO);
    }

    /**
     * decode moves the position to BOMlength, counted from index 0, whatever position the caller
     * left.
     */
    public WelneroObject processByteBuffer(ByteBuffer input) throws IOException, WelneroRuleParserException {
        return processWelneroObject(decode(input));
    }

    /**
     * Writes sortedtokens.txt and unknowntokens.txt (count, tab, token; highest first) into the
     * output folder for the statistics that are switched on.
     */
    public void writeStats() {
        if (RProps.isSortedtokens()) {
            writeCounts("sortedtokens.txt", TokenCounter.tk);
        }
        if (RProps.isUnknowntokens()) {
            writeCounts("unknowntokens.txt", unknowntokens);
        }
    }

    /**
     * Files.newOutputStream truncates, so each call writes the totals so far, not only the new
     * counts. For example, {the=12, a=3} gives the lines '12\tthe' and '3\ta'. Being synchronized
     * with countStats keeps the map from changing while it is written.
     */
    private static synchronized void writeCounts(String name, HashMap<String, Integer> counts) {
        File f = new File(RProps.getOutputDir(), name);
        // Creates the output folder if it is absent; the parent is never null, because the file is
        // built from a folder and a name.
        f.getParentFile().mkdirs();
        try (Writer w = new OutputStreamWriter(Files.newOutputStream(f.toPath()), StandardCharsets.UTF_8)) {
            for (Object o : new HashMapUtils().getValueSortedMap(counts)) {
                Map.Entry e = (Map.Entry) o;
                w.write(e.getValue() + "\t" + e.getKey() + "\n");
            }
        } catch (IOException ex) {
            // A write failure is logged and the rest is skipped, so writeStats never throws.
            Logger.getLogger(CoreProcess.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
