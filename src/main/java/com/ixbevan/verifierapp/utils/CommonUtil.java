/*
 * Splits text on a regular expression into a mutable list of strings.
 */
package com.ixbevan.verifierapp.utils;

import java.util.ArrayList;

public class CommonUtil {

    public static ArrayList<String> tokenize(String data, String delimiters) {

        ArrayList<String> returnVal = new ArrayList<String>();
        // The -1 limit keeps trailing empty tokens, so "a,," gives three tokens.
        String[] tokens = data.split(delimiters, -1);
        for (String token : tokens) {
            returnVal.add(token);
        }

        return returnVal;
    }
}
