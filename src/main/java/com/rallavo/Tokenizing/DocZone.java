/*
 * An immutable pair of offsets; the constructor accepts any two ints, so keeping start no greater
 * than end is up to the caller.
 */
package com.rallavo.Tokenizing;

/**
 * A stretch of the document, from start up to end, that is tokenized.
 */
public class DocZone {

    private final int start;
    private final int end;

    public DocZone(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }
}
