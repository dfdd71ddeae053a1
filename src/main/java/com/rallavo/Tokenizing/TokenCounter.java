/*
 * Counts how often each token string occurs, in a static map shared by every instance; clear
 * empties it for all of them.
 */
package com.rallavo.Tokenizing;

import java.util.ArrayList;
import java.util.HashMap;

public class TokenCounter {
    public static HashMap<String,Integer> tk = new HashMap<>();
    public int totaltokens=0;

    public void clear() {
        tk.clear();
    }    
    
    public int size(){
        return tk.size();
    }

    /**
     * Each element must be a TheToken. A list a, b, a adds 2 to a's count and 1 to b's on top of
     * earlier counts.
     */
    public synchronized void count(ArrayList al) {
        int n = al.size();
        for (int i = 0; i < n; i++) {
                TheToken tt = (TheToken) al.get(i);
                String thetoken=tt.token;
                int thecount = 1;
                if (tk.containsKey(thetoken)) {
                        thecount = tk.get(thetoken) + 1;
                }
                try{
                    tk.put(thetoken, thecount);
                } catch (Exception e) {
                    
                }
        }
    } 
    
}
