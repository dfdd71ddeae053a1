/*
 * A checked exception carrying only a message, declared by readLicence and checkLicense.
 */
package com.welnero.LicenseCheck;

/**
 * Thrown when the licence cannot be read or checked.
 */
public class WelneroLicenseException extends Exception {

    public WelneroLicenseException(String message) {
        super(message);
    }
}
