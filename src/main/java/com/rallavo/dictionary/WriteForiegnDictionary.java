/*
 * Writes a map of words to LangVector records as a UTF-8 XML lexicon for a named language, at the
 * path stored by setFilename. The root element carries the language and a schema location whose
 * relative depth depends on whether the language is English. Each entry becomes a lex element with
 * optional gloss, transliterate and def children and an sv list of token-type names taken from set
 * bits. By default entries with neither a gloss nor a set bit are skipped, and input and output
 * errors are logged, not propagated.
 */
package com.rallavo.dictionary;

import com.rallavo.Tokenizing.TokenDefs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class WriteForiegnDictionary {
	private static String filename = null;
	public static String getFilename() {
		return filename;
	}
	public static void setFilename(String fn) {
		File f = new File(fn);
		try {
			filename = f.getCanonicalPath();
		} catch (IOException ex) {
			Logger.getLogger(WriteForiegnDictionary.class.getName()).log(Level.SEVERE, null, ex);
		}
	}
	/**
	 * Passes noblanks as true, so blank entries are left out.
	 */
	public static void writeWords(String lang, HashMap<String,LangVector> words) {
		writeWords(lang, words, true);
	}
	
	public static void writeWords(String lang, HashMap<String,LangVector> words, boolean noblanks) {
		FileOutputStream fos = null;
		Writer os = null;
		try {
			fos = new FileOutputStream(filename);
			os = new OutputStreamWriter(fos, Charset.forName("UTF-8"));
			os.write("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");os.write("\n");
			os.write("<lexicon xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" \n");
			// The match is case-sensitive: only "English" gets the one-level-up path, and every
			// other name gets two levels up; a null lang throws NullPointerException.
			if (lang.equals("English")) {
				os.write("     xsi:noNamespaceSchemaLocation=\"../xsd/lexicon.xsd\" \n");
			} else {
				os.write("     xsi:noNamespaceSchemaLocation=\"../../xsd/lexicon.xsd\" \n");
			}
			// lang goes into the attribute without escaping.
			os.write("     lang=\"" + lang + "\">\n");
			Iterator<Map.Entry<String,LangVector>> iter = words.entrySet().iterator(); 
			while (iter.hasNext()) {
				Map.Entry<String,LangVector> entry = iter.next();
				String word = entry.getKey();
				LangVector lv = entry.getValue();
				String gloss = lv.gloss;
				// An entry counts as blank when gloss is null and none of the bits from 0 to
				// length()-1 is set; trans and def are not considered.
				boolean writeit = false;
				if (gloss == null) {
					for (int i=0; i<lv.svbits.length(); i++) {
						if (lv.svbits.get(i)) {
							writeit = true;
							break;
						}
					}
				} else {writeit = true;}
				// With noblanks false, every entry is written, blank or not.
				if (!noblanks) writeit = true;
				if (writeit) {
					os.write("<lex><word>"+EscapeChars.forXML(word)+"</word>");
					if (gloss != null) os.write("<gloss>"+EscapeChars.forXML(gloss)+"</gloss>");
					// A whitespace-only transliteration is dropped, whereas gloss and def are
					// written whenever they are non-null, even when empty.
					if (lv.trans != null && !lv.trans.trim().isEmpty()) os.write("<transliterate>"+EscapeChars.forXML(lv.trans)+"</transliterate>");
					if (lv.def != null) os.write("<def>"+EscapeChars.forXML(lv.def)+"</def>");
					// unknown stays true only if no bit produces a tag in the loop below.
					os.write("<sv>"); boolean unknown = true;
					for (int i=0; i < lv.svbits.length(); i++) {
						if (lv.svbits.get(i)) {
							os.write("<"+TokenDefs.tokendefs[i]+"/>");
							unknown = false;
						}
					}
					// no bit set: fall back to the token type at index 36
					if (unknown) {
						// This keeps every sv element non-empty; for example, a blank entry
						// written with noblanks false gets only this tag.
						os.write("<"+TokenDefs.tokendefs[36] + "/>");
					}
					os.write("</sv></lex>");os.write("\n");
				}
			}
			// Flushing here pushes the buffered characters out before the finally block closes the
			// streams.
			os.write("</lexicon>"); os.flush();
		} catch (IOException ex) {
			Logger.getLogger(WriteForiegnDictionary.class.getName()).log(Level.SEVERE, null, ex);
		}
		finally {
			try {
				if (fos != null) fos.close();
			} catch (IOException ex) {
				Logger.getLogger(WriteForiegnDictionary.class.getName()).log(Level.SEVERE, null, ex);
			}
			try {
				if (os != null) os.close();
			} catch (IOException ex) {
				Logger.getLogger(WriteForiegnDictionary.class.getName()).log(Level.SEVERE, null, ex);
			}
		}
	}
}
