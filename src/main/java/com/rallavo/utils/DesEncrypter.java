/*
 * Always fails: decryptStream closes the stream it is given and throws IOException, so callers
 * must handle the failure and cannot reuse that stream.
 */
package com.rallavo.utils;

import java.io.IOException;
import java.io.InputStream;

/**
 * STAND-IN: decodes nothing. The encrypted lexicon bundle is the maker's own hidden resource and
 * no decoder for it is part of this build. Use the loose lexicon files (lxcorebundle set to the
 * core key in welnero.properties).
 */
public class DesEncrypter {

    public InputStream decryptStream(InputStream in) throws IOException {
        in.close();
        throw new IOException("Encrypted lexicon bundles cannot be read here; use the loose lexicon files");
    }
}
