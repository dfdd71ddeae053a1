/*
 * A checked exception carrying only a message, which checkconfigset fills with the absolute path
 * it looked for.
 */
package com.welnero.configuration;

/**
 * Thrown when the Welnero home holds no usable welnero.properties.
 */
public class WelneroConfigurationException extends Exception {

    public WelneroConfigurationException(String message) {
        super(message);
    }
}
