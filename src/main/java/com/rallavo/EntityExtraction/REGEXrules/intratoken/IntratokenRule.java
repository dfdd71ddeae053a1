package com.rallavo.EntityExtraction.REGEXrules.intratoken;

import com.rallavo.EntityExtraction.genericrules.AttributeRule;
import com.rallavo.Tokenizing.TokenDefs;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 *
 * A class representing a IntratokenRule as defined in intratokenrules.xml These
 * rules are meant to put a token type on every token as we tokenize
 * a sentence.
 *
 */

public class IntratokenRule {

    /**
     * The parser sets this when it adds the rule, placing it after all multitoken rules. A
     * disabled rule keeps -1.
     */
    public int sequence = -1;   //  sequence is not read from file.  It is used to find which rule was the 1st match.
    private String description = "";
    public String regexpattern = "";
    /**
     * This default applies only when the rule file has no flags element. Any flags element
     * replaces it with the summed value, which may be 0.
     */
    public int flags = Pattern.CASE_INSENSITIVE;
    /**
     * One entry per token type, all false until a sv inside result replaces the whole array.
     */
    public boolean castto[] = new boolean[TokenDefs.NUMTOKENTYPES];

    /*
     * Example format for intratokenrules.xml
     * <lisa_IntraTokenRules>
     *   <RuleSet>
     *     <comment> Configuration</comment>
     *   </RuleSet>
     *   <Rule ID="D1">
     *     <comment>Check for negative decimal numbers</comment>
     *     <example>-12</example>
     *     <regex>^(-)([[\d]]+$)</regex>
     *     <flags>
     *       <dotall />
     *     </flags>
     *     <result>
     *       <combine>
     *         <Numberv />
     *       </combine>
     *     </result>
     *   </Rule>
     */
    public String comment = "Description of what a rule's regex should capture";

    public ArrayList<String> examples = new ArrayList<String>();

    public int weight = 0;

    /*
     * Absolute path to the text file from which the rule was populated
     */
    public String file = "";

    /*
     * The rule ID specified in the xml file.
     */
    public String ID;
    /**
     * Null unless the rule has a nolonger element. attlist likewise stays null without an
     * attributes element.
     */
    boolean[] nolonger = null;
    ArrayList<AttributeRule> attlist = null;

    IntratokenRule(String id) {
        ID = id;

    } // eom

    public void setID(String id) {
        ID = id;
    }

    public String getID() {
        return ID;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getFile() {
        return file;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Appends to the existing examples rather than replacing them.
     */
    public void setExamples(ArrayList<String> examples) {
        this.examples.addAll(examples);
    }

    public void setExample(String example) {
        examples.add(example);
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getComment() {
        return comment;
    }

    public ArrayList<String> getExamples() {
        return examples;
    }

    public int getWeight() {
        return this.weight;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public String getRegexpattern() {
        return regexpattern;
    }

    public void setRegexpattern(String regexpattern) {
        this.regexpattern = regexpattern;
    }

    public boolean[] getSemanticvector() {
        return castto;
    }

    /**
     * Stores the given array itself without copying; the getter returns that same castto array.
     */
    public void setSemanticvector(boolean semanticvector[]) {
        this.castto = semanticvector;
    }

    public void printRule() {
        System.out.println("ID=" + ID);
        System.out.println("file=" + file);
        System.out.println("regexpattern=" + regexpattern);
        System.out.println("flags=" + flags);
        System.out.println("semanticvector:");
        for (int i = 0; i < castto.length; i++) {
            if (castto[i]) {
                System.out.println("\tsemanticvector[" + i + "]=true");
            }
        }
        System.out.println("comment=" + comment);
        System.out.println("examples:");
        examples.stream().forEach((example) -> {
            System.out.println("\texample:" + example);
        });
        System.out.println("weight=" + weight);
        System.out.println("\n");
    } // eom

    /**
     * Two rules are equal when their regex text matches, whatever their ID, flags or file. The
     * ruleset uses this to drop later duplicates.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof IntratokenRule) {
            IntratokenRule itr = (IntratokenRule) obj;
            return this.regexpattern.equals(itr.getRegexpattern());
        }
        return false;
    }

    /**
     * A hash code is deemed unique and representative of a class for this
     * application because a regex pattern is expected to be unique in an
     * overall ruleset. The hash code is calculated based on a string encoding
     * of the regex pattern.
     *
     * @return hash code representative of this class
     */
    @Override
    public int hashCode() {
        // Depends only on regexpattern, matching equals. The result is 511 plus the pattern's
        // hash.
        int hash = 7;
        hash = 73 * hash + (this.regexpattern != null ? this.regexpattern.hashCode() : 0);
        return hash;
    }

    void setOrder(int i) {
        this.order = i;
    }

    private int order;    //     Holds the "order" value for prioritizing entity tokenization on output.

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

} // eoc
