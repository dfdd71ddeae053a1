/*
 * A checked exception that holds only a message, so callers must catch or declare it.
 */
package com.rallavo.EntityExtraction.genericrules;

/**
 * Thrown when a rule file cannot be parsed.
 */
public class WelneroRuleParserException extends Exception {

    public WelneroRuleParserException(String message) {
        super(message);
    }
}
