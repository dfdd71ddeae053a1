/*
 * Serializes a map from words to boolean flag arrays into a UTF-8 XML lexicon file at a path held
 * in static state. setFilename must run first to fix the target path, and writeCoreWords then
 * writes one lex element per entry, naming inside sv each token type whose flag is true. Input and
 * output failures are logged rather than thrown.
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

public class WriteDictionary {
	/**
	 * Stays null until setFilename succeeds; a failed canonicalization keeps whatever value was
	 * stored before.
	 */
	private static String filename = null;
	public static String getFilename() {
		return filename;
	}
	public static void setFilename(String fn) {
		File f = new File(fn);
		try {
			filename = f.getCanonicalPath();
		} catch (IOException ex) {
			Logger.getLogger(WriteDictionary.class.getName()).log(Level.SEVERE, null, ex);
		}
	}
	
	public static void writeCoreWords(HashMap<String,boolean[]> words) {
		FileOutputStream fos = null;
		Writer os = null;
		try {
			// constructed for its side effect of setting up the token definitions
			new TokenDefs();
			boolean[] sv = new boolean[TokenDefs.NUMTOKENTYPES];
			// Opening truncates any existing file; a null filename throws NullPointerException,
			// which this method does not catch.
			fos = new FileOutputStream(filename);
			os = new OutputStreamWriter(fos, Charset.forName("UTF-8"));
			os.write("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");os.write("\n");
			os.write("<lexicon>");os.write("\n");
			// HashMap order is unspecified, so lex entries may appear in any order from run to
			// run.
			Iterator<Map.Entry<String,boolean[]>> iter = words.entrySet().iterator(); 
			while (iter.hasNext()) {
				Map.Entry<String,boolean[]> entry = iter.next();
				String word = entry.getKey();
				sv = entry.getValue();
				// Only the word is XML-escaped; the token names come straight from
				// TokenDefs.tokendefs.
				os.write("<lex><word>"+EscapeChars.forXML(word)+"</word><sv>");
				for (int i=0; i < sv.length; i++) {
					// Flag index i maps to name tokendefs[i], so for example {false, true} writes
					// only the tag named by tokendefs[1]; each flag array must fit within
					// tokendefs.
					if (sv[i]) os.write("<"+TokenDefs.tokendefs[i]+"/>");
				}
				os.write("</sv></lex>");os.write("\n");
			}
			os.write("</lexicon>"); os.flush();
		} catch (IOException ex) {
			Logger.getLogger(WriteDictionary.class.getName()).log(Level.SEVERE, null, ex);
		}
		finally {
			try {
				if (fos != null) fos.close();
			} catch (IOException ex) {
				Logger.getLogger(WriteDictionary.class.getName()).log(Level.SEVERE, null, ex);
			}
			try {
				if (os != null) os.close();
			} catch (IOException ex) {
				Logger.getLogger(WriteDictionary.class.getName()).log(Level.SEVERE, null, ex);
			}
		}
	}
}
