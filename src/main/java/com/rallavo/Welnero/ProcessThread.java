/*
 * Processes one input file on a worker thread: it counts the file in PerformanceStats, runs it
 * through its own CoreProcess, and writes the result under the output directory at the file's path
 * relative to the base path. Any exception is logged and ends only this run, so other queued files
 * go on.
 */
package com.rallavo.Welnero;

import com.rallavo.EntityExtraction.genericrules.WelneroRuleParserException;
import com.welnero.WelneroProcessing.ProcessFile.CoreProcess;
import com.welnero.WelneroProcessing.ProcessFile.WriteOutputFiles;
import com.welnero.WelneroProcessing.WelneroObject;
import com.welnero.WelneroProperties.RProps;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ProcessThread implements Runnable {

    private File inputfile;
    private String basePath;

    public ProcessThread(File inputfile, String basePath) {
        try {
            this.inputfile = inputfile;
            // Made canonical so that its length matches the prefix cut from the canonical file
            // path in run.
            this.basePath = new File(basePath).getCanonicalPath();
        } catch (IOException ex) {
            Logger.getLogger(ProcessThread.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    @Override
    public void run() {
        try {

            if (inputfile.isHidden()) {
                return;
            }

            String fullfilename = inputfile.getCanonicalPath();
            // Counted before processing, so files that later fail still add to the totals.
            PerformanceStats.updatestats(inputfile.length());

            CoreProcess pf = new CoreProcess();
            WelneroObject RO = pf.processFile(fullfilename, false);

            // get the relative path of the input file from the base path
            String endpath = fullfilename.substring(basePath.length());

            // if endpath is empty, then the basePath is equal to the input file
            if (endpath == null || endpath.isEmpty()) {
                // This happens when the input is a single file, because basePath then equals that
                // file's path.
                endpath = inputfile.getName();
            }

            // For base /data/in and file /data/in/a/b.txt, endpath is /a/b.txt and the output is
            // <OutputDir>/a/b.txt_OUT.xml.
            String outp = RProps.getOutputDir() + endpath + "_OUT.xml";
            File dc = new File(outp);
            File parentFile = dc.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }

            WriteOutputFiles writeOutputFiles = new WriteOutputFiles();
            writeOutputFiles.writeFiles(RProps.getOutputDir(), endpath, RO);

            // Reached only when processing and writing threw nothing, so a failed file is kept.
            if (RProps.isDeleteOnProcess()) {
                inputfile.delete();
            }

        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(ProcessThread.class.getName()).log(Level.SEVERE, null, ex);
        } catch (FileNotFoundException ex) {
            Logger.getLogger(ProcessThread.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(ProcessThread.class.getName()).log(Level.SEVERE, null, ex);
        } catch (WelneroRuleParserException ex) {
            Logger.getLogger(ProcessThread.class.getName()).log(Level.SEVERE, null, ex);
        } catch (Exception ex) {
            Logger.getLogger(ProcessThread.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
} // end class
