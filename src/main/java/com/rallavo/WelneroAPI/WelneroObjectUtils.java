/*
 * Turns the tokens, entity map and metadata of a processed WelneroObject into output beans.
 * Several outputs share two helpers: sentences drops tokens with bit 38 or 46 and splits after a
 * token that is exactly ., ! or ?, and svNames turns each set bit of a token's string vector into
 * its TokenDefs label. getComposit combines the stored PSO list, the entity list and those
 * translations that differ from the raw text.
 */
package com.rallavo.WelneroAPI;

import com.rallavo.Tokenizing.RoEntity;
import com.rallavo.Tokenizing.TheToken;
import com.rallavo.Tokenizing.TokenDefs;
import com.rallavo.Translation.translationSemantics;
import com.rallavo.Translation.xlated;
import com.welnero.JAXB.PSOlist;
import com.welnero.JAXB.Tokenphraselist;
import com.welnero.JAXB.WelneroEntities;
import com.welnero.JAXB.WelneroFullObject;
import com.welnero.JAXB.WelneroOut;
import com.welnero.WelneroProcessing.WelneroObject;
import com.welnero.rli.CodeBlockID;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Builds the output beans from a processed WelneroObject.
 */
public class WelneroObjectUtils {

    private static List<String> svNames(TheToken t) {
        List<String> names = new ArrayList<>();
        for (int i = t.sv.nextSetBit(0); i >= 0; i = t.sv.nextSetBit(i + 1)) {
            names.add(TokenDefs.tokendefs[i]);
        }
        return names;
    }

    /**
     * The tokens of the text split into sentences, leaving out end of line and end of file; a
     * sentence ends after . ! or ?.
     */
    private static List<List<TheToken>> sentences(WelneroObject RO) {
        List<List<TheToken>> sentences = new ArrayList<>();
        List<TheToken> current = new ArrayList<>();
        for (TheToken t : RO.tokens) {
            if (t.sv.get(38) || t.sv.get(46)) {
                continue;
            }
            current.add(t);
            if (t.rawtoken.equals(".") || t.rawtoken.equals("!") || t.rawtoken.equals("?")) {
                sentences.add(current);
                current = new ArrayList<>();
            }
        }
        // Tokens after the last closing mark still form a final sentence; a text with no kept
        // tokens yields no sentences.
        if (!current.isEmpty()) {
            sentences.add(current);
        }
        return sentences;
    }

    /**
     * Makes one sentence bean per sentence, whose tokens keep absolute offsets, string-vector
     * names, gloss, base, salience and entity flag.
     */
    public WelneroFullObject getWelneroFull(WelneroObject RO) {
        WelneroFullObject full = new WelneroFullObject();
        for (List<TheToken> tokens : sentences(RO)) {
            WelneroFullObject.Sentence sentence = new WelneroFullObject.Sentence();
            for (TheToken t : tokens) {
                WelneroFullObject.FullToken ft = new WelneroFullObject.FullToken();
                ft.t = t.rawtoken;
                ft.s = t.offset;
                ft.e = t.getOffend();
                ft.sv = svNames(t);
                ft.gloss = t.gloss;
                ft.base = t.base;
                ft.salience = t.salience;
                ft.entity = t.isAnEntity;
                sentence.token.add(ft);
            }
            full.sentence.add(sentence);
        }
        return full;
    }

    /**
     * Phrase tokens get offsets relative to their sentence's first token, and words, general and
     * symbols hold distinct raw tokens in first-seen order.
     */
    public Tokenphraselist getTokenPhraselist(WelneroObject RO) {
        Tokenphraselist tpl = new Tokenphraselist();
        LinkedHashSet<String> words = new LinkedHashSet<>();
        LinkedHashSet<String> general = new LinkedHashSet<>();
        LinkedHashSet<String> symbols = new LinkedHashSet<>();
        for (List<TheToken> tokens : sentences(RO)) {
            // sentences never yields an empty list, so get(0) always exists.
            int start = tokens.get(0).offset;
            Tokenphraselist.Phrase phrase = new Tokenphraselist.Phrase();
            StringBuilder h = new StringBuilder();
            int prevEnd = start;
            for (TheToken t : tokens) {
                Tokenphraselist.TPtoken tp = new Tokenphraselist.TPtoken();
                tp.t = t.rawtoken;
                // For a sentence starting at 100, a token spanning 104 to 109 gets s 4 and e 9.
                tp.s = t.offset - start;
                tp.e = t.getOffend() - start;
                tpl.tokens.add(tp);
                general.add(t.rawtoken);
                // A token with bit 26 goes only to symbols, otherwise tokentype 0 sends it to
                // words, and every token goes to general.
                if (t.sv.get(26)) {
                    symbols.add(t.rawtoken);
                } else if (t.tokentype == 0) {
                    words.add(t.rawtoken);
                }
                // White space, or an end of line left out of the sentence, stands as one space.
                h.append(h.length() > 0 && (t.leadingwhite || t.offset > prevEnd) ? " " : "").append(t.rawtoken);
                prevEnd = t.getOffend();
                phrase.p.add(t.rawtoken);
                // The normalized term is base when present, else token, upper-cased with the
                // default locale.
                phrase.t.add((t.base != null ? t.base : t.token).toUpperCase());
            }
            phrase.h = h.toString();
            tpl.phrases.add(phrase);
        }
        tpl.words.addAll(words);
        tpl.general.addAll(general);
        tpl.symbols.addAll(symbols);
        return tpl;
    }

    /**
     * The entities, synonyms, meta data and code blocks of the parts of a WelneroObject.
     */
    public static WelneroEntities entities(TreeMap<String, RoEntity> hm, HashMap<String, String> filemeta, HashMap<Integer, Integer> codeblockinfo) {
        WelneroEntities we = new WelneroEntities();
        for (RoEntity re : hm.values()) {
            WelneroEntities.EntityItem item = new WelneroEntities.EntityItem();
            item.text = re.rawtoken;
            item.type = re.entitytype;
            // etypes holds entity indexes, mapped through entityvector to a bit and then to its
            // label.
            for (int n : re.etypes) {
                item.types.add(TokenDefs.tokendefs[TokenDefs.entityvector[n]]);
            }
            item.offset = re.offsets;
            item.count = re.count;
            item.salience = re.salience;
            // atts is indexed like TokenDefs.attributedefs, and a null slot means the attribute is
            // absent.
            for (int k = 0; k < re.atts.length; k++) {
                if (re.atts[k] != null) {
                    WelneroEntities.Meta att = new WelneroEntities.Meta();
                    att.name = TokenDefs.attributedefs[k];
                    att.value = re.atts[k];
                    item.att.add(att);
                }
            }
            we.entity.add(item);
            // A synonym entry is added only when norm, gloss or base is non-null and differs from
            // the raw text ignoring case; raw USA with norm usa adds none, with norm United States
            // adds one.
            if (differs(re.norm, re) || differs(re.gloss, re) || differs(re.base, re)) {
                WelneroEntities.Syn syn = new WelneroEntities.Syn();
                syn.term = re.rawtoken;
                syn.synonyms = re.norm;
                syn.gloss = re.gloss;
                syn.base = re.base;
                we.syn.add(syn);
            }
        }
        // Meta and code block entries follow the HashMap iteration order, which is not fixed.
        for (Map.Entry<String, String> e : filemeta.entrySet()) {
            WelneroEntities.Meta meta = new WelneroEntities.Meta();
            meta.name = e.getKey();
            meta.value = e.getValue();
            we.meta.add(meta);
        }
        for (Map.Entry<Integer, Integer> e : codeblockinfo.entrySet()) {
            WelneroEntities.CodeBlock cb = new WelneroEntities.CodeBlock();
            // Each key is an index into CodeBlockID.codeblockNames.
            cb.name = CodeBlockID.codeblockNames[e.getKey()];
            cb.count = e.getValue();
            we.codeblock.add(cb);
        }
        return we;
    }

    private static boolean differs(String s, RoEntity re) {
        return s != null && !s.equalsIgnoreCase(re.rawtoken);
    }

    public WelneroEntities getEntityList(WelneroObject RO) {
        return entities(RO.hm, RO.filemeta, RO.codeblockinfo);
    }

    /**
     * A token's part of speech is its first set bit from 17 on, kept only if at most 46; filter
     * gathers each distinct label in first-seen order.
     */
    public PSOlist getPSO(WelneroObject RO) {
        PSOlist pso = new PSOlist();
        LinkedHashSet<String> filter = new LinkedHashSet<>();
        HashMap<String, Integer> posCount = new HashMap<>();
        double polarity = 0;
        int polarized = 0;
        for (TheToken t : RO.tokens) {
            if (t.sv.get(38) || t.sv.get(46)) {
                continue;
            }
            PSOlist.PSOtoken pt = new PSOlist.PSOtoken();
            pt.t = t.rawtoken;
            // With bits 3, 20 and 50 set, nextSetBit(17) is 20, so pos is tokendefs[20]; with only
            // 3 and 50, 50 is past 46 and pos is null.
            int bit = t.sv.nextSetBit(17);
            pt.pos = bit >= 17 && bit <= 46 ? TokenDefs.tokendefs[bit] : null;
            pt.f = svNames(t);
            pso.token.add(pt);
            filter.addAll(pt.f);
            if (pt.pos != null) {
                posCount.merge(pt.pos, 1, Integer::sum);
            }
            // -999 marks a token with no polarity; a zero polarity still counts toward the mean
            // but adds no phrase.
            if (t.polarity != -999) {
                polarity += t.polarity;
                polarized++;
                if (t.polarity != 0) {
                    pso.phrase.add(t.rawtoken + ":" + (t.polarity > 0 ? "positive" : "negative"));
                }
            }
        }
        pso.filter.addAll(filter);
        // Keeps the most frequent part of speech; ties are decided by HashMap order, and pso.pos
        // is left unset when no token has one.
        int most = 0;
        for (Map.Entry<String, Integer> e : posCount.entrySet()) {
            if (e.getValue() > most) {
                most = e.getValue();
                pso.pos = e.getKey();
            }
        }
        // Mean polarity over rated tokens: 2, 0 and -1 give 1/3; 0 when none is rated.
        pso.sentiment = polarized == 0 ? 0 : polarity / polarized;
        return pso;
    }

    public WelneroOut getComposit(WelneroObject RO) {
        WelneroOut out = new WelneroOut();
        // Uses the PSO list already stored on RO; getPSO is not called here.
        out.psolist = RO.pso;
        out.entities = getEntityList(RO);
        ArrayList<xlated> xl = new ArrayList<>();
        // Each call also adds to the static translationSemantics.counter.
        translationSemantics.lookupSymantics(RO.tokens, xl, RO.languages);
        for (xlated x : xl) {
            // Only tokens whose English differs from the raw text are listed, so untranslated and
            // unmatched tokens are left out.
            if (!x.english.equals(x.original)) {
                WelneroOut.Translation tr = new WelneroOut.Translation();
                tr.t = x.original;
                tr.english = x.english;
                out.translation.add(tr);
            }
        }
        return out;
    }
}
