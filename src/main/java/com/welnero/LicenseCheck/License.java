/*
 * readLicence only logs a warning and returns normally, even though it declares
 * WelneroLicenseException. getValidtill always returns null, so a caller must cope with having no
 * date.
 */
package com.welnero.LicenseCheck;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * STAND-IN that never grants a licence. The maker's licence validation needs the maker's key,
 * which is not part of this build and is not made here. ROS and GEOGRAVY stay false: nothing in
 * the program, its settings or its stand-ins sets them.
 */
public class License {

    /**
     * Public and non-final, so any class can read or assign them.
     */
    public static boolean ROS = false;
    public static boolean GEOGRAVY = false;

    public static String getValidtill() {
        return null;
    }

    public static void readLicence() throws WelneroLicenseException {
        Logger.getLogger(License.class.getName()).log(Level.WARNING, "No licence found");
    }
}
