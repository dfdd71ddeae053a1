/*
 * Counts processed files and their total bytes, safely across worker threads.
 */
package com.rallavo.Welnero;

public class PerformanceStats {
    public static int count;
    public static long volume;

    public static synchronized void updatestats(long fsize) {
        ++count;
        volume += fsize;
    }
}
