/*
 * Collects every file under a folder by recursing into subfolders, throwing FileNotFoundException
 * when the folder or any subfolder is missing, unreadable or cannot be listed.
 */
package com.rallavo.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileListing {

    /**
     * Every file below dir, recursively, sorted.
     */
    public static List<File> getFileListing(File dir) throws FileNotFoundException {
        List<File> result = new ArrayList<>();
        for (File f : getFileArray(dir)) {
            if (f.isDirectory()) {
                result.addAll(getFileListing(f));
            } else {
                result.add(f);
            }
        }
        // Files compare by path name, so the final list is sorted by full path across all levels.
        Collections.sort(result);
        return result;
    }

    /**
     * The children of dir.
     */
    public static File[] getFileArray(File dir) throws FileNotFoundException {
        // listFiles also returns null on an I/O error, which is reported with the same exception.
        File[] files = dir.isDirectory() && dir.canRead() ? dir.listFiles() : null;
        if (files == null) {
            throw new FileNotFoundException("Not a readable folder: " + dir.getAbsolutePath());
        }
        return files;
    }
}
