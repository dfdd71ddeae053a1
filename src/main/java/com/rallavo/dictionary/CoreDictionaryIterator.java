/*
 * Supplies the core lexicon's XML sources one at a time as input streams, taken either from a zip
 * bundle whose entries are decrypted and then gunzipped, or from .xml files under the base
 * directory's dictionary folders. The constructor opens the bundle if one can be found. The list
 * of sources is built once, lazily, on the first hasNext or next call, so setResource or
 * setLanguage must be called before that for the filter to apply. After each next, getPath gives a
 * shortened path of the source just returned. Once the sources run out, next returns null and
 * closes the bundle.
 */
package com.rallavo.dictionary;

import com.rallavo.utils.DesEncrypter;
import com.welnero.WelneroProperties.RProps;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 *
 * Iterates the core lexicon, reading in the data from the lexicon bundle if present, or from files otherwise.
 * 
 */
public class CoreDictionaryIterator implements Iterator<InputStream>
{

    /**
     * Folder names searched under the base directory in file mode; setPath also uses them to trim
     * absolute paths to a relative form.
     */
    private static final String[] DICTIONARY_PATHS = { "dictionary_CORE", "nonEnglishDictionaries_CORE" };
    private static final String CORE_KEY = "8d709125752bfd57";
    private static final String BUNDLENAME = "LxCoreBundle";

    /**
     * Mixed list of File objects (file mode) or ZipEntry objects (bundle mode); it stays null
     * until collectFiles runs and is never rebuilt afterwards.
     */
    private ArrayList<Object> files = null;
    private int position = 0;
    private ZipFile zipFile = null;
    /**
     * Created only when sources come from the bundle; next uses it to decrypt each entry.
     */
    private DesEncrypter des = null;
    private String lastPath = null;
    private String resource = null;

    public CoreDictionaryIterator()
    {
        zipFile = getZipBundle();
    }

    public void setResource(String resource)
    { this.resource = resource; }

    public void setLanguage(String lang)
    {
        // The filter takes the form that matches the current source: with files, "French" gives
        // "nonEnglishDictionaries_CORE/French/" (with the platform separator), and with a bundle
        // it gives "/resources/nonEnglishDictionaries/French/". collectFiles keeps any source
        // whose path merely contains this string.
        resource =
            zipFile == null
            ? lang.equals("English") ? "dictionary_CORE" : "nonEnglishDictionaries_CORE" + File.separator + lang + File.separator
            : "/resources/" + (lang.equals("English") ? "dictionary/" : "nonEnglishDictionaries/" + lang + "/");
    }

    @Override
    public boolean hasNext()
    {
        // Builds the source list on first use; later calls find it already set and do nothing.
        collectFiles();
        return position < files.size();
    }

    @Override
    public InputStream next()
    {
        collectFiles();

        InputStream in = null;
        if (hasNext())
        {
            try
            {
                // The position advances before the stream is opened, so a source that fails with
                // an IOException is skipped, and this call returns null after logging.
                Object src = files.get(position++);
                if (src instanceof File)
                {
                    File f = (File) src;
                    setPath(f.getAbsolutePath());
                    in = new FileInputStream(f);
                }
                else
                {
                    // Bundle entries are stored encrypted and compressed, so the raw entry is
                    // decrypted through des first and then gunzipped.
                    ZipEntry e = (ZipEntry) src;
                    setPath(e.getName());
                    in = new GZIPInputStream(des.decryptStream(zipFile.getInputStream(e)));
                }
            }
            catch (IOException ex)
            {
                Logger.getLogger(CoreDictionaryIterator.class.getName()).log(Level.SEVERE, "Error creating input file", ex);
            }
        }
        else
        {
            // Once the sources are exhausted, the bundle is closed and cleared, and every later
            // call returns null.
            if (zipFile != null)
            {
                try
                {
                    zipFile.close();
                }
                catch (IOException ex)
                {
                    Logger.getLogger(CoreDictionaryIterator.class.getName()).log(Level.SEVERE, "IO error trying to close zipFile", zipFile.getName());
                }
                zipFile = null;
            }
        }

        return in;
    }

    public String getPath()
    { return lastPath; }

    /**
     * A bundle counts as present whenever the configured bundle setting differs from CORE_KEY.
     */
    public static boolean hasBundle()
    { return !(RProps.getLxCoreBundle().equals(CORE_KEY)); }

    /**
     * For file paths, everything before the first DICTIONARY_PATHS name is cut away, e.g.
     * "/opt/lx/dictionary_CORE/en/a.xml" becomes "dictionary_CORE/en/a.xml". If no name matches,
     * the full path is kept.
     */
    private void setPath(String path)
    {
        lastPath = path;
        if (path.contains("/resources/"))
        {
            // The path is in the bundle, and is correct as is
        }
        else
        {
            // It comes from files somewhere, and might be absolute
            for (String s : DICTIONARY_PATHS)
            {
                int idx;
                if ( (idx = path.indexOf(s)) >= 0 )
                {
                    lastPath = path.substring(idx);
                    return;
                }
            }
        }
    }

    /**
     * File mode is used only when no bundle is configured. If a bundle is configured but could not
     * be opened, the list stays empty and the iterator yields nothing. In file mode, each folder
     * is read two levels deep (direct .xml files plus .xml files one subfolder down), with names
     * sorted so the order is repeatable.
     */
    private void collectFiles()
    {
        if (files == null)
        {
            files = new ArrayList<>();

            if (zipFile == null && !hasBundle())
            {
                // We are using files
                for (String baseDictPath : DICTIONARY_PATHS)
                {
                    File f = new File(RProps.getLxbasedir(), baseDictPath);
                    if (!f.isDirectory())
                        continue;

                    File subs[] = f.listFiles();
                    Arrays.sort(subs);
                    for (File sub : subs)
                    {
                        if (sub.isDirectory())
                        {
                            File[] subsubs = sub.listFiles();
                            Arrays.sort(subsubs);
                            for (File dfile : subsubs)
                            {
                                if (!dfile.isFile())
                                    continue;
                                if (dfile.getName().endsWith(".xml") && (resource == null || dfile.getPath().contains(resource)))
                                    files.add(dfile);
                            }
                        }
                        else
                        {
                            if (sub.getName().endsWith(".xml") && (resource == null || sub.getPath().contains(resource)))
                                files.add(sub);
                        }
                    }
                }
            }
            else if (zipFile != null)
            {
                // We are using the existing bundle

                des = new DesEncrypter();
                // Bundle entries are taken in the zip's own order, with no sorting.
                for (Enumeration<? extends ZipEntry> entries = zipFile.entries(); entries.hasMoreElements();)
                {
                    ZipEntry entry = entries.nextElement();
                    String name = entry.getName();
                    if (name.endsWith(".xml") && (resource == null || name.contains(resource)))
                        files.add(entry);
                }
            }
        }
    }

    /**
     * The bundle setting may name a file, a directory, or be empty. If it is a directory or empty,
     * the search falls back to that directory or to the base directory and picks the highest name
     * starting with BUNDLENAME in descending string order, e.g. "LxCoreBundle.2.zip" is chosen
     * over "LxCoreBundle.1.zip". Any result other than a readable regular file gives null.
     */
    private ZipFile getZipBundle()
    {
        ZipFile zf = null;
        if (hasBundle())
        {
            try
            {
                File bundleDir = new File(RProps.getLxbasedir());
                File bundle = null;
                String bundleFile = RProps.getLxCoreBundle();
                File corebundleDir = new File( bundleFile );
                // This only logs; the lookup continues and may still find a bundle in a directory.
                if( !corebundleDir.exists() )
                    Logger.getLogger(CoreDictionaryIterator.class.getName()).log(Level.SEVERE, "Cannot find Core lexicon bundle", corebundleDir.getAbsolutePath());

                if (!bundleFile.isEmpty())
                {
                    bundle = new File(bundleFile);
                    if (bundle.isDirectory())
                    {
                        bundleDir = bundle;
                        bundle = null;
                    }
                }

                if (bundle == null)
                {
                    // Find the newest bundle
                    String[] files = bundleDir.list((File d, String name) -> name.startsWith(BUNDLENAME));

                    if (files != null && files.length > 0)
                    {
                        Arrays.sort(files, (a, b) -> b.compareTo(a));
                        bundle = new File(bundleDir, files[0]);
                    }
                }

                if (bundle != null && bundle.exists() && bundle.isFile() && bundle.canRead())
                {
                    zf = new ZipFile(bundle);
                }
            }
            catch (IOException ex)
            {
                Logger.getLogger(CoreDictionaryIterator.class.getName()).log(Level.SEVERE, "Cannot get lexicon bundle", ex);
            }
        }
        return zf;
    }
}
