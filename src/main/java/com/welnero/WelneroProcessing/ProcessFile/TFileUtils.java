/*
 * Marshals the JAXB beans for entities and parts of speech as formatted XML, and builds inline XML
 * by tagging entity tokens inside the text. Every writer logs a JAXB or I/O error instead of
 * throwing, so after a failure the stream may hold part or none of the output, and a returned
 * string may be empty.
 */
package com.welnero.WelneroProcessing.ProcessFile;

import com.rallavo.Tokenizing.RoEntity;
import com.rallavo.Tokenizing.TheToken;
import com.rallavo.WelneroAPI.WelneroObjectUtils;
import com.rallavo.dictionary.EscapeChars;
import com.welnero.JAXB.PSOlist;
import com.welnero.WelneroProcessing.WelneroObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

/**
 * Writes entities and parts of speech as XML to streams and strings. Errors are logged.
 */
public class TFileUtils {

    /**
     * Builds a new JAXBContext for the bean's own class on every call. The stream is not closed,
     * so callers can keep writing or read a ByteArrayOutputStream afterwards.
     */
    private static void marshal(Object bean, OutputStream os) {
        try {
            Marshaller m = JAXBContext.newInstance(bean.getClass()).createMarshaller();
            m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
            m.marshal(bean, os);
        } catch (JAXBException ex) {
            Logger.getLogger(TFileUtils.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * The code block map is passed twice by the callers and written once.
     */
    public void writeEntityToOS(OutputStream os, TreeMap<String, RoEntity> hm, HashMap<String, String> filemeta,
            HashMap<Integer, Integer> codeblockinfo, HashMap<Integer, Integer> codeblocks) {
        // WelneroObjectUtils.entities builds the WelneroEntities bean from the map, the meta data
        // and the code block counts, which is then marshalled into os.
        marshal(WelneroObjectUtils.entities(hm, filemeta, codeblockinfo), os);
    }

    public String writeEntitiesAsXMLstring(TreeMap<String, RoEntity> hm, HashMap<String, String> filemeta,
            HashMap<Integer, Integer> codeblockinfo, HashMap<Integer, Integer> codeblocks) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        writeEntityToOS(baos, hm, filemeta, codeblockinfo, codeblocks);
        // The JAXB marshaller writes UTF-8 by default, which matches this decoding.
        return baos.toString(StandardCharsets.UTF_8);
    }

    public void writeEntityToByteArrayOutputStreamAsXML(ByteArrayOutputStream baos, TreeMap<String, RoEntity> hm,
            HashMap<String, String> filemeta, HashMap<Integer, Integer> codeblockinfo, HashMap<Integer, Integer> codeblocks) {
        writeEntityToOS(baos, hm, filemeta, codeblockinfo, codeblocks);
    }

    /**
     * The text, XML-escaped, inside doc, with each entity token wrapped in an element named by
     * its entity type.
     */
    public void writeEntitiesAsInlinXmlOutputStream(ByteArrayOutputStream os, WelneroObject RO, TreeMap<String, RoEntity> hm) {
        // Walks the tokens in order, copying the escaped text between entities and wrapping each
        // entity token; pos marks where the copied text ends. For example, 'Visit Paris now' with
        // Paris at 6 to 11 and entitytype T gives '<doc>Visit <T>Paris</T> now</doc>'.
        String text = RO.text.toString();
        StringBuilder sb = new StringBuilder("<doc>");
        int pos = 0;
        for (TheToken tt : RO.tokens) {
            // The map is keyed by text, so the element name is the type fixed by the text's first
            // occurrence; the token must also be flagged isAnEntity.
            RoEntity re = hm.get(tt.token);
            // A token that starts before pos overlaps one already written and is skipped, which
            // also keeps substring from getting a negative span. Tokens must therefore come in
            // offset order.
            if (re != null && tt.isAnEntity && tt.offset >= pos) {
                sb.append(EscapeChars.forXML(text.substring(pos, tt.offset)));
                sb.append('<').append(re.entitytype).append('>');
                sb.append(EscapeChars.forXML(text.substring(tt.offset, tt.getOffend())));
                sb.append("</").append(re.entitytype).append('>');
                pos = tt.getOffend();
            }
        }
        // The text after the last entity closes the document; with no entities, that is the whole
        // text.
        sb.append(EscapeChars.forXML(text.substring(pos))).append("</doc>");
        try {
            // os is left open, and an I/O error is logged rather than thrown.
            os.write(sb.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException ex) {
            Logger.getLogger(TFileUtils.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public void writePSOToOS(OutputStream os, PSOlist pso) {
        marshal(pso, os);
    }

    /**
     * Decoded as UTF-8, the marshaller's default encoding.
     */
    public String writePSOAsXMLstring(PSOlist pso) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        marshal(pso, baos);
        return baos.toString(StandardCharsets.UTF_8);
    }

    public void writePSOToByteArrayOutputStreamAsXML(ByteArrayOutputStream baos, PSOlist pso) {
        marshal(pso, baos);
    }
}
