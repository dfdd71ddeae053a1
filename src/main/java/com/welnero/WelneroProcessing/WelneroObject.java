/*
 * Plain data holder that CoreProcess fills in stages: filename and encoding when the document is
 * read from a file or bytes, text always, and everything else in processWelneroObject. The fields
 * are public and unsynchronized, and the CharBuffer's position moves as the steps read it.
 */
package com.welnero.WelneroProcessing;

import com.rallavo.Tokenizing.RoEntity;
import com.rallavo.Tokenizing.TheToken;
import com.welnero.JAXB.PSOlist;

import java.nio.CharBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

/**
 * A document and everything that processing found in it.
 */
public class WelneroObject {

    public String filename;
    public String encoding;
    public CharBuffer text;
    public ArrayList<TheToken> tokens;
    public TreeMap<String, RoEntity> hm;
    public HashMap<String, String> filemeta;
    public HashMap<Integer, Integer> codeblockinfo;
    public ArrayList languages;
    public PSOlist pso;
}
