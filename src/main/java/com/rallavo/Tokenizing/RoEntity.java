/*
 * Represents a token recognized as an entity. It is built from an existing TheToken whose fields
 * it copies, plus an entity type name and code and the entity-type indexes set in the source's
 * type bits.
 */
package com.rallavo.Tokenizing;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RoEntity extends TheToken {
     
        public String entitytype;
        public int etype;
        public ArrayList<Integer> etypes = new ArrayList<>();
        public ArrayList<Integer> offsets = new ArrayList<>();
        public ArrayList<Integer> tokenoffset = new ArrayList<>();
        public String referent;
        public RoEntity referencedEntity=null;
        public int anaphoratype=0;
        
        public RoEntity(){
            
        }
        
        public RoEntity(TheToken tt,int etype,String entitytype){
            this.entitytype=entitytype;
            this.etype=etype;
            // copy over entity types
            for (int n=0;n<TokenDefs.NUMENTITYTYPES;n++){
                // etypes gets each index n from 0 to NUMENTITYTYPES-1 whose bit
                // TokenDefs.entityvector[n] is set in tt.sv.
                if (tt.sv.get(TokenDefs.entityvector[n])) etypes.add(n);
            }
            this.offset = tt.offset;
            this.polarity = tt.polarity;
            this.aspect = tt.aspect;
            this.mood = tt.mood;
            this.intensity = tt.intensity;
            this.salience = tt.salience;
            // sv and atts are assigned, not copied, so this entity and tt share one BitSet and one
            // array, and a change through either shows in both. offend, the whitespace flags,
            // negation and polarityAmplifier are not copied here.
            this.sv = tt.sv;
            this.token = tt.token;
            this.rawtoken = tt.rawtoken;
            this.tokentype = tt.tokentype;
            this.count = tt.count;
            this.gloss = tt.gloss;
            this.base = tt.base;
            this.norm = tt.norm;
            this.atts = tt.atts;
            this.procs = tt.procs;
            this.languageID = tt.languageID;
        }
        
        @Override
        public void finalize(){
            try {
                super.finalize();
            } catch (Throwable ex) {
                Logger.getLogger(RoEntity.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    
   
}
