/*
 * Replaces the five XML-special characters one by one with entity references and keeps all others,
 * so a<b & "c" becomes a&lt;b &amp; &quot;c&quot;; a null text throws NullPointerException.
 */
package com.rallavo.dictionary;

/**
 * Escapes text for XML content and attribute values.
 */
public class EscapeChars {

    public static String forXML(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#039;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
