/*
 * Checks XML files in two steps: a namespace-aware SAX parse proves well-formedness and reads the
 * root's xsi:noNamespaceSchemaLocation, then a W3C XML Schema validator checks the file against
 * that schema, found relative to the file's folder. The instance validate takes both paths
 * directly and skips the parse. Every failure is logged as a warning and reported as false, never
 * thrown.
 */
package com.rallavo.utils;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.XMLConstants;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Checks XML files for well-formedness and against their XML schema.
 */
public class XMLReaderValidator {

    /**
     * True when the file is well formed and valid against the schema that its root names in
     * xsi:noNamespaceSchemaLocation, if any. Failures are logged.
     */
    public static boolean validate(File xmlfile) {
        // A one-element array lets the anonymous handler write it; null means no element has been
        // seen yet, and the empty string means the root named no schema.
        String[] location = {null};
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            spf.setNamespaceAware(true);
            spf.newSAXParser().parse(xmlfile, new DefaultHandler() {
                @Override
                public void startElement(String uri, String name, String qName, Attributes atts) {
                    // Only the first element, the root, is inspected; later elements leave the
                    // value alone.
                    if (location[0] == null) {
                        location[0] = atts.getValue(XMLConstants.W3C_XML_SCHEMA_INSTANCE_NS_URI, "noNamespaceSchemaLocation");
                        if (location[0] == null) {
                            location[0] = "";
                        }
                    }
                }
            });
        } catch (ParserConfigurationException | SAXException | IOException ex) {
            Logger.getLogger(XMLReaderValidator.class.getName()).log(Level.WARNING, "Not well formed: " + xmlfile, ex);
            return false;
        }
        // A file whose root names no schema counts as valid once it parses.
        if (location[0] == null || location[0].isEmpty()) {
            return true;
        }
        // A file in folder d naming x.xsd is checked against d/x.xsd.
        return check(XMLReaderValidator.class.getName(), new File(xmlfile.getAbsoluteFile().getParentFile(), location[0]), xmlfile);
    }

    /**
     * True when xmlfile is valid against xsdfile; failures are logged under name.
     */
    public boolean validate(String name, String xsdfile, String xmlfile) {
        return check(name, new File(xsdfile), new File(xmlfile));
    }

    private static boolean check(String name, File xsd, File xml) {
        try {
            // The schema is built again on every call, and a broken schema file is also reported
            // as false.
            SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(xsd).newValidator().validate(new StreamSource(xml));
            return true;
        } catch (SAXException | IOException ex) {
            Logger.getLogger(name).log(Level.WARNING, "Invalid against " + xsd + ": " + xml, ex);
            return false;
        }
    }
}
