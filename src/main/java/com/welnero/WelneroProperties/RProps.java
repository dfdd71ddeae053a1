/*
 * Every getter reads through props(), which caches one Properties object per home and rereads the
 * file when WelneroConfPath reports a different home. Values are trimmed. Relative path settings
 * become absolute under the home, flags are true only for 'true' in any case, and a missing key
 * gives null, false or an empty list, depending on the getter.
 */
package com.welnero.WelneroProperties;

import com.welnero.configuration.WelneroConfPath;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Static access to the settings in &lt;home&gt;/welnero.properties. The file is read on first use
 * and read again when the home has changed since. Relative paths resolve against the home.
 */
public class RProps {

    private static Properties props = null;
    private static String loadedHome = null;

    private static synchronized Properties props() {
        String home = WelneroConfPath.getWelneroHome();
        // A failed read is logged and an empty Properties is cached, so every key reads as missing
        // until the home changes; the file is not read again before then.
        if (props == null || !home.equals(loadedHome)) {
            Properties p = new Properties();
            try (FileInputStream in = new FileInputStream(new File(home, "welnero.properties"))) {
                p.load(in);
            } catch (IOException ex) {
                Logger.getLogger(RProps.class.getName()).log(Level.SEVERE, "Unable to read welnero.properties", ex);
            }
            props = p;
            loadedHome = home;
        }
        return props;
    }

    /**
     * Trims surrounding blanks, so ' true ' still reads as true.
     */
    private static String value(String key) {
        String v = props().getProperty(key);
        return v == null ? null : v.trim();
    }

    private static String path(String key) {
        String v = value(key);
        if (v == null) {
            return null;
        }
        File f = new File(v);
        // For example, home /opt/w and the value out give /opt/w/out; an absolute value is kept as
        // it is.
        if (!f.isAbsolute()) {
            f = new File(WelneroConfPath.getWelneroHome(), v);
        }
        return f.getPath();
    }

    private static boolean flag(String key) {
        // Boolean.parseBoolean gives false for null, so a missing flag is off.
        return Boolean.parseBoolean(value(key));
    }

    public static String getInputDir() {
        return path("inputdir");
    }

    public static String getOutputDir() {
        // outputdir must be set, because new File(null) throws NullPointerException. The trailing
        // separator lets callers append a file name; for example, out gives <home>/out/.
        return new File(path("outputdir")).getAbsolutePath() + File.separator;
    }

    public static boolean isUnknowntokens() {
        return flag("unknowntokens");
    }

    public static boolean isSortedtokens() {
        return flag("sortedtokens");
    }

    public static boolean isDeleteOnProcess() {
        return flag("deleteonprocess");
    }

    /**
     * Splits on commas and drops blank entries, so 'txt, ,pdf ' gives [txt, pdf]. A new list is
     * built on every call.
     */
    public static List<String> getIgnorefileextensionlist() {
        List<String> list = new ArrayList<>();
        String v = value("ignorefileextensionlist");
        if (v != null) {
            for (String ext : v.split(",")) {
                if (!ext.trim().isEmpty()) {
                    list.add(ext.trim());
                }
            }
        }
        return list;
    }

    public static boolean isIgnorefileextensionlist() {
        return !getIgnorefileextensionlist().isEmpty();
    }

    public static int getNPthreshold() {
        // npthreshold must hold an integer; a missing or non-numeric value throws
        // NumberFormatException.
        return Integer.parseInt(value("npthreshold"));
    }

    public static String getDefaultencoding() {
        String v = value("defaultencoding");
        // An empty value counts as unset.
        return v == null || v.isEmpty() ? null : v;
    }

    public static String getDictionarydir() {
        return path("dictionarydir");
    }

    public static String getLxbasedir() {
        return path("lxbasedir");
    }

    public static String getXsdfilename() {
        return path("xsdfilename");
    }

    public static String getMultiTokenRulesdir() {
        return path("multitokenrulesdir");
    }

    public static String getIntraTokenRulesdir() {
        return path("intratokenrulesdir");
    }

    public static String getRulesdir() {
        return path("rulesdir");
    }

    public static String getDoczoning() {
        return path("doczoning");
    }

    public static String getLxCoreBundle() {
        String v = value("lxcorebundle");
        // A missing key gives an empty string, not null.
        return v == null ? "" : v;
    }
}
