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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MainThreaded {

    private static String basePath;
    private static ExecutorService executor = null;

    /**
     * This is an example program showing how to use Welnero. This is a
     * multi-threaded application.
     *
     * @param args
     * @throws java.io.UnsupportedEncodingException
     * @throws java.io.FileNotFoundException
     * @throws java.nio.charset.CharacterCodingException
     * @throws java.lang.Exception
     */
    public static void main(final String args[]) throws UnsupportedEncodingException, FileNotFoundException, CharacterCodingException, Exception {
        // Welnero is initialized before the properties are read or any file is processed.
        InitializeWelnero.initializeWelnero();

        // Heap utilization statistics [MB]
        long mb = 1024 * 1024;
        //Get the jvm heap size.
        Runtime runtime = Runtime.getRuntime();
        Logger.getLogger(MainThreaded.class.getName()).log(Level.INFO, "##### Heap utilization statistics [MB] #####");
        // Integer division truncates to whole megabytes: 1,572,864 bytes logs as 1.
        Logger.getLogger(MainThreaded.class.getName()).log(Level.INFO, "Used Memory:{0}", (runtime.totalMemory() - runtime.freeMemory()) / mb);
        Logger.getLogger(MainThreaded.class.getName()).log(Level.INFO, "Free Memory:{0}", runtime.freeMemory() / mb);
        Logger.getLogger(MainThreaded.class.getName()).log(Level.INFO, "Total Memory:{0}", runtime.totalMemory() / mb);
        Logger.getLogger(MainThreaded.class.getName()).log(Level.INFO, "Max Memory:{0}", runtime.maxMemory() / mb);

        String argString = null;
        if (args.length > 0) {
            argString = "";
            for (String arg : args) {
                argString += arg + " ";
            }
            argString = argString.trim();
        }

        if (argString == null) {
            Logger.getLogger(MainThreaded.class.getName()).log(Level.INFO, "No input argument given using InputDir from properties file.");
            argString = RProps.getInputDir();
        }

        // Identify number of CPU's
        int cores = Runtime.getRuntime().availableProcessors();
        // The doubled quote is MessageFormat escaping. A single quote would start quoted text and
        // suppress the {0} substitution.
        Logger.getLogger(MainThreaded.class.getName()).log(Level.INFO, "Optimized for Number of CPU''s detected:{0}", cores);

        // set the number of threads
        int threads = cores;
        // newFixedThreadPool throws for fewer than one thread, so the count is kept at least 1.
        if (threads < 1) {
            threads = 1;
        }

        
        // Pool threads start only on the first submit, so returning on a failed license leaves no
        // worker running.
        executor = Executors.newFixedThreadPool(threads);

        if (!LicenseCheck.checkLicense("ROS")) {
            return;
        }

        License.getValidtill();

        Logger.getLogger(MainThreaded.class.getName()).log(Level.INFO, "Welnero started.");
        CoreProcess pf = new CoreProcess();
        // This warm-up call runs before the timer starts, so one-time startup work is excluded
        // from the reported rates.
        pf.processString("This is an english string to initialize Welnero before we start to process");

        System.out.println("ready to process: " + argString);

        File f = new File(argString);
        // This is always the argument's own absolute path, even for a single file. ProcessThread
        // then falls back to the file name for the output path.
        basePath = f.getAbsolutePath();

        long starttime = System.currentTimeMillis();
        try {
            visitAllFiles(f);
        } catch (WelneroRuleParserException ex) {
            Logger.getLogger(MainThreaded.class.getName()).log(Level.SEVERE, "Unable to process files: ", ex.getCause());
        } finally {
            // Shutdown must follow the walk, because later submits would be rejected, and comes
            // also when the walk fails, so the pool lets the program end. Queued tasks still
            // finish. The 500 ms polling can add up to half a second to the measured time.
            executor.shutdown();
        }
        while (!executor.isTerminated()) {
            Thread.sleep(500);
        }

        // If stats processing is active write stats
        if (RProps.isUnknowntokens() | RProps.isSortedtokens()) {
            // Stats are written from the warm-up instance, not from the per-task instances.
            pf.writeStats();
        }

        long endtime = System.currentTimeMillis();
        // The reported rate is per hour: 10 MB in 20 s gives 10 * 3600 / 20 = 1800 MB/hour.
        double spent = (endtime - starttime) / (double) 1000;

        System.out.println("\nTotal time: " + spent + "\n");

        // Show the processing volume
        double volume = PerformanceStats.volume / 1000000d;
        System.out.println("\nTOTAL\t" + PerformanceStats.count + " docs\t"
                + PerformanceStats.count / spent + " docs/sec\t " + volume + " MB\t" + " rate:" + volume * 3600 / spent + " MB/hour");

    } // end main

    /**
     * Checks file and if OK then processes.
     *
     * @param file
     */
    public static void process(File file) {

        if (file.isHidden()) {
            return;
        }

        // Missing paths are logged and skipped rather than handed to a worker.
        if (!file.exists()) {
            try {
                Logger.getLogger(MainThreaded.class.getName()).log(Level.SEVERE, "File does not exist --file: {0}", file.getCanonicalPath());
            } catch (IOException ex) {
                Logger.getLogger(MainThreaded.class.getName()).log(Level.SEVERE, null, ex);
            }
            return;
        }

        if (RProps.isIgnorefileextensionlist()) {
            int dotIndex = file.getName().lastIndexOf(".");
            // files without an extension are never ignored
            String extension = dotIndex >= 0 ? file.getName().substring(dotIndex) : null;
            if (extension != null && RProps.getIgnorefileextensionlist().contains(extension)) {
                if (RProps.isDeleteOnProcess()) {
                    file.delete();
                }
                return;
            }
        }

        // Counting, processing, output and deletion all happen later on a pool thread. This method
        // only queues the work.
        Runnable pt = new ProcessThread(file, basePath);
        executor.submit(pt);

    } // end process file

    /**
     * This method is used to call process on all files in directory and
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

        if (dir.isHidden()) {
            return;
        }

        if (dir.isDirectory()) {
            String[] children = dir.list();
            // A folder that cannot be listed gives null and is skipped.
            if (children != null)
            for (String child : children) {
                // The walk runs on the calling thread while earlier files are already being
                // processed in the pool.
                visitAllFiles(new File(dir, child));
            }
        } else {
            process(dir);
        }
    } // end visit files
} // end class
