package com.rallavo.Welnero;

import com.rallavo.EntityExtraction.genericrules.WelneroRuleParserException;
import com.welnero.FileParsers.InitializeWelnero;
import com.welnero.LicenseCheck.License;
import com.welnero.LicenseCheck.LicenseCheck;
import com.welnero.WelneroProcessing.ProcessFile.CoreProcess;
import com.welnero.WelneroProperties.RProps;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.CharacterCodingException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Main {

    private static final CoreProcess CP = new CoreProcess();
    private static int filecount = 0;
    private static int fullcount = 0;
    private static long totalsize = 0;
    private static String basePath;

    /**
     * This is an example program showing how to use Welnero. This is a single
     * threaded application.
     *
     * @param args
     * @throws java.io.UnsupportedEncodingException
     * @throws java.io.FileNotFoundException
     * @throws java.nio.charset.CharacterCodingException
     * @throws java.lang.Exception
     */
    public static void main(String args[]) throws UnsupportedEncodingException, FileNotFoundException, CharacterCodingException, Exception {
        // Arguments are joined with single spaces, so an unquoted path that contains spaces still
        // works: ["my", "docs"] becomes "my docs". A null value means no arguments were given.
        String argString = null;
        if (args.length > 0) {
            argString = "";
            for (String arg : args) {
                argString += arg + " ";
            }
            argString = argString.trim();
        }

        if (argString == null) {
            System.err.println("Enter filename or directory");
            // With no arguments the input directory from the properties is used. Nothing is read
            // from the console.
            argString = RProps.getInputDir();
        }

        InitializeWelnero.initializeWelnero();
        LicenseCheck.checkLicense("ROS");
        License.getValidtill();
        Logger.getLogger(Main.class.getName()).log(Level.INFO, "Welnero started.");

        File f = new File(argString);
        basePath = f.getAbsolutePath();
        long starttime = System.currentTimeMillis();
        if (f.isDirectory()) {
            // For a directory, output paths are relative to the directory itself. For a single
            // file, they are relative to its parent folder.
            basePath = f.getAbsolutePath();
            try {
                visitAllFiles(f);
            } catch (WelneroRuleParserException ex) {
                Logger.getLogger(Main.class.getName()).log(Level.SEVERE, "Unable to process files: ", ex.getCause());
            }
        } else {
            basePath = f.getParent();
            try {
                process(f);
            } catch (WelneroRuleParserException ex) {
                Logger.getLogger(Main.class.getName()).log(Level.SEVERE, "Unable to process files: ", ex.getCause());
            }

        }
        // The non-short-circuit | reads both flags. Stats are written when either flag is set.
        if (RProps.isUnknowntokens() | RProps.isSortedtokens()) {
            CP.writeStats();
        }

        long endtime = System.currentTimeMillis();
        // Milliseconds are converted to seconds, so 2500 ms becomes 2.5. This is double division,
        // so a zero duration gives Infinity or NaN rates instead of an exception.
        double spent = (endtime - starttime) / (double) 1000;
        System.out.println("\nTotal time: " + spent
                + "\n");
        // Bytes are converted to decimal megabytes, so 2,500,000 bytes becomes 2.5 MB.
        double volume = totalsize / 1000000d;
        System.out.println("\nTOTAL\t" + fullcount + " docs\t" + fullcount / spent
                + " docs/sec/t " + volume + " MB\t" + " rate:" + volume / spent + " MB/sec");
    } // end main

    /**
     * Takes a file, runs it thru Welnero, and stores the results as determined
     * by the settings in the .properties file document.
     *
     * @param file
     * @throws com.rallavo.EntityExtraction.genericrules.WelneroRuleParserException
     * @throws java.io.UnsupportedEncodingException
     * @throws java.io.FileNotFoundException
     * @throws java.nio.charset.CharacterCodingException
     * @throws java.lang.Exception
     */
    public static void process(File file) throws WelneroRuleParserException, UnsupportedEncodingException, FileNotFoundException, CharacterCodingException, Exception {
        try {
            // Hidden files are skipped entirely and are neither counted nor deleted.
            if (file.isHidden()) {
                return;
            }

            if (RProps.isIgnorefileextensionlist()) {
                int dotIndex = file.getName().lastIndexOf(".");
                // files without an extension are never ignored
                String extension = dotIndex >= 0 ? file.getName().substring(dotIndex) : null;
                if (extension != null && RProps.getIgnorefileextensionlist().contains(extension)) {
                    // Ignored files are deleted without being processed when delete-on-process is
                    // set.
                    if (RProps.isDeleteOnProcess()) {
                        file.delete();
                    }
                    return;
                }
            }

            String fullfilename = file.getAbsolutePath();
            CP.processFile(basePath, fullfilename);

            // The counters only advance after processFile returns. On an IOException the file is
            // logged, left in place and not counted.
            ++filecount;
            ++fullcount;
            // The length must be read before the delete below, because a deleted file reports 0.
            totalsize += file.length();
            if (RProps.isDeleteOnProcess()) {
                file.delete();
            }
            System.out.println("processed file:" + file);
        } catch (IOException ex) {
            Logger.getLogger(Main.class.getName()).log(Level.SEVERE, null, ex);
        }
    } // end process file

    /**
     * This method is used to call CP.process on all files in directory and
     * sub-directory.
     *
     * @param dir
     * @throws com.rallavo.EntityExtraction.genericrules.WelneroRuleParserException
     * @throws java.io.UnsupportedEncodingException
     * @throws java.io.FileNotFoundException
     * @throws java.nio.charset.CharacterCodingException
     * @throws java.lang.Exception
     */
    public static void visitAllFiles(File dir) throws WelneroRuleParserException, UnsupportedEncodingException, FileNotFoundException, CharacterCodingException, Exception {

        // A hidden directory is pruned together with everything beneath it.
        if (dir.isHidden()) {
            return;
        }
        if (dir.isDirectory()) {
            String[] children = dir.list();
            // A folder that cannot be listed gives null and is skipped.
            for (int i = 0; children != null && i
                    < children.length; i++) {
                visitAllFiles(new File(dir, children[i]));
            }
        } else {
            process(dir);
        }
    } // end visit files
} // end class
