/*
 * checkLicense logs the product name at warning level and returns false for any product, and it
 * never throws the exception it declares.
 */
package com.welnero.LicenseCheck;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * STAND-IN that always refuses: no licence is ever valid in this build (see License).
 */
public class LicenseCheck {

    public static boolean checkLicense(String product) throws WelneroLicenseException {
        Logger.getLogger(LicenseCheck.class.getName()).log(Level.WARNING, "No valid licence found for {0}", product);
        return false;
    }
}
