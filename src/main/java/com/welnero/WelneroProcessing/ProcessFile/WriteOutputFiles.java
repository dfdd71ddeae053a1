/*
 * Creates any missing folders, builds the composite bean from the processed document and marshals
 * it as formatted XML, replacing any earlier file with the same name.
 */
package com.welnero.WelneroProcessing.ProcessFile;

import com.rallavo.WelneroAPI.WelneroObjectUtils;
import com.welnero.JAXB.WelneroOut;
import com.welnero.WelneroProcessing.WelneroObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

/**
 * Writes the WelneroOut of a processed document as outputdir + endpath + "_OUT.xml".
 */
public class WriteOutputFiles {

    public void writeFiles(String outputdir, String endpath, WelneroObject RO) throws IOException {
        // Plain string joining, so endpath must begin with a separator unless outputdir ends with
        // one. For example, '/out/' and '/a.txt' give /out/a.txt_OUT.xml.
        File out = new File(outputdir + endpath + "_OUT.xml");
        out.getParentFile().mkdirs();
        // Built before the file is opened, so a failure here leaves any old file untouched.
        WelneroOut wo = new WelneroObjectUtils().getComposit(RO);
        try (OutputStream os = new FileOutputStream(out)) {
            Marshaller m = JAXBContext.newInstance(WelneroOut.class).createMarshaller();
            m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
            m.marshal(wo, os);
        } catch (JAXBException ex) {
            Logger.getLogger(WriteOutputFiles.class.getName()).log(Level.SEVERE, "Unable to write " + out, ex);
        }
    }
}
