/*
 * Reads one text file, guesses its encoding and decodes it, prints the Unicode code blocks and
 * language scores it finds, then translates it token by token. translateFile drives the run. The
 * decoded text goes into the static file_cbuf, the language list from LanguageID is passed into
 * translate, and translate writes each result's English text to outfile.txt. Afterwards the n-gram
 * counts collected in translationSemantics.counter during translation are sorted by value and
 * written to ngramout.txt, so that dump must come after translate. I/O errors are logged rather
 * than thrown.
 */
package com.rallavo.Translation;

import com.rallavo.Tokenizing.GetTokens;
import com.rallavo.Tokenizing.TheToken;
import com.rallavo.rtp.DetectEncoding.DetectEncoding;
import com.rallavo.rtp.HashMapUtils;
import com.welnero.LicenseCheck.WelneroLicenseException;
import com.welnero.rli.CodeBlockID;
import com.welnero.rli.LanguageID;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TranslateMain {

    /**
     * Holds the whole decoded input. translateFile sets it and rewinds it before handing it to
     * translate.
     */
    static CharBuffer file_cbuf = null;

    public static void main(String args[]) throws WelneroLicenseException {

        String filename = "C:\\Users\\user\\Documents\\ForiegnDocs\\chineseSimplified1.txt";
        // This second assignment replaces the first, so without a command-line argument the
        // mixed-language path is the input. The output always goes to outfile.txt in the working
        // directory.
        filename = "C:\\Users\\user\\Documents\\amixedlanguageunicode.txt";
        String outfilename = "./outfile.txt";
        if (args.length > 0) {
            filename = args[0];
        }
        
        translateFile(filename, outfilename);
    }

    /**
     * Tokenizes the buffer and lets lookupSymantics fill xl using the language list. It then
     * writes each entry's english text followed by a single space. A failed write is logged and
     * the loop goes on to the next entry.
     */
    private static void translate(CharBuffer file_cbuf, OutputStreamWriter os, ArrayList sortedlangs) {
        GetTokens gt = new GetTokens();
        ArrayList<TheToken> al = gt.getTokens(file_cbuf);
        ArrayList<xlated> xl = new ArrayList<xlated>();
        translationSemantics.lookupSymantics(al, xl, sortedlangs);
        
        int n = xl.size();
        for (int i = 0; i < n; ++i) {
            xlated xv = xl.get(i);
            try {
                os.write(xv.english + " ");
            } catch (IOException ex) {
                Logger.getLogger(TranslateMain.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    private static void translateFile(String filename, String outfilename) throws WelneroLicenseException {

        FileInputStream fis = null;
        FileOutputStream fos = null;
        FileOutputStream fos2 = null;
        ByteBuffer bbuf;
        FileChannel fc;

        try {
            fos = new FileOutputStream(outfilename);
            OutputStreamWriter os = new OutputStreamWriter(fos, Charset.forName("UTF-8"));

            fis = new FileInputStream(filename);
            fc = fis.getChannel();
            // The whole file is mapped read-only in one piece, with its size cast to int before
            // mapping.
            bbuf = fc.map(FileChannel.MapMode.READ_ONLY, 0, (int) fc.size());
            String encodingname = DetectEncoding.guessEncoding(bbuf);
            System.out.println("file encoding=" + encodingname);
            // Skips DetectEncoding.BOMlength bytes so the charset decoder starts after the
            // byte-order mark rather than turning it into a character.
            bbuf.position(DetectEncoding.BOMlength);
            file_cbuf = Charset.forName(encodingname).newDecoder().decode(bbuf);

            Map.Entry me;
            System.out.println("Codeblocks present:");
            CodeBlockID cdbid = new CodeBlockID();
            Set s = cdbid.idCharBuffer(file_cbuf).entrySet();
            Iterator itr = s.iterator();
            while (itr.hasNext()) {
                me = (Map.Entry) itr.next();
                int type = (Integer) me.getKey();
                int count = (Integer) me.getValue();
                String cb = CodeBlockID.codeblockNames[type];
                System.out.println(cb + "=" + count);
            }

            System.out.println("Languages:");
            LanguageID lid = new LanguageID();
            // Language scores come from the still-open input stream, not from the decoded buffer.
            // Each entry pairs a LanguageID.LanguageNames index with a score, and the same list is
            // later passed to translate.
            ArrayList sortedlangs = lid.langID(fis);

            itr = sortedlangs.iterator();
            while (itr.hasNext()) {

                me = (Map.Entry) itr.next();
                int langid = (Integer) me.getKey();
                int score = (Integer) me.getValue();
                String langname = LanguageID.LanguageNames[langid];
                System.out.println(langname + "=" + score);

            }
            // Resets the position to zero so tokenizing starts at the first character, whatever
            // position the code-block scan left behind.
            file_cbuf.rewind();

            translate(file_cbuf, os, sortedlangs);
            // Pushes the writer's buffered text into fos. The finally block closes fos itself, not
            // the writer.
            os.flush();

            HashMapUtils sm = new HashMapUtils();
            // translationSemantics.counter is filled during translate, so this must run after it.
            // Each output line is the count, three spaces, then the n-gram.
            ArrayList stm = sm.getValueSortedMap(translationSemantics.counter);
            fos2 = new FileOutputStream("ngramout.txt");
            // Closing os2 at the end of this block also closes fos2.
            try (OutputStreamWriter os2 = new OutputStreamWriter(fos2, Charset.forName("UTF-8"))) {
                itr = stm.iterator();
                while (itr.hasNext()) {
                    me = (Map.Entry) itr.next();
                    String ngram = (String) me.getKey();
                    int count = (Integer) me.getValue();
                    os2.write(count + "   " + ngram + "\n");
                }
                os2.flush();
            }

        } catch (FileNotFoundException ex) {
            // Failures are logged and swallowed, so main returns normally even when the input file
            // cannot be opened.
            Logger.getLogger(TranslateMain.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(TranslateMain.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            // Each stream is closed in its own try, so a failed close of fos still lets fis be
            // closed.
            if (fos != null) {
                try {
                    // os is flushed after a full run; before that nothing is written to it.
                    fos.close();
                } catch (IOException ex) {
                    Logger.getLogger(TranslateMain.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ex) {
                    Logger.getLogger(TranslateMain.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
    }

}
