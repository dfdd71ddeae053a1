/*
 * Keeps the home in one static field set by setWelneroHome. RProps calls getWelneroHome on every
 * read, so setting a new home makes the next read load that home's welnero.properties.
 */
package com.welnero.configuration;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Holds the Welnero home: the folder with welnero.properties and the data files.
 */
public class WelneroConfPath {

    private static String welneroHome = null;

    public static void setWelneroHome(String home) throws FileNotFoundException {
        File f = new File(home);
        // Rejects a missing folder or a plain file before storing it, and stores the absolute path
        // so that RProps' equality check sees the same string each time.
        if (!f.isDirectory()) {
            throw new FileNotFoundException("Welnero home not found: " + f.getAbsolutePath());
        }
        welneroHome = f.getAbsolutePath();
    }

    /**
     * The home set by setWelneroHome, else the system property welnero.home, else the working
     * directory.
     */
    public static String getWelneroHome() {
        if (welneroHome != null) {
            return welneroHome;
        }
        return new File(System.getProperty("welnero.home", "")).getAbsolutePath();
    }

    public static void checkconfigset() throws WelneroConfigurationException {
        // Checks only that a regular file is present; its contents are read later by RProps.
        File f = new File(getWelneroHome(), "welnero.properties");
        if (!f.isFile()) {
            throw new WelneroConfigurationException("welnero.properties not found: " + f.getAbsolutePath());
        }
    }
}
