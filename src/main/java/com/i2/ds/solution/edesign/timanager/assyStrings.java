/*
 * Looks up localized strings in the ImportRequestProps resource bundle, which is loaded once for
 * the default locale when the class initializes; a missing key or wrong value type yields null
 * rather than an exception.
 */
package com.i2.ds.solution.edesign.timanager;

import java.util.Locale;
import java.util.ResourceBundle;

public class assyStrings {

    //loads the built-in Locale.
    public static Locale defaultLocale = Locale.getDefault();

    // loads the recource 
    public static ResourceBundle rb =
            ResourceBundle.getBundle("ImportRequestProps", defaultLocale);

    //retrieves a string
    public static String getString(String target) {
        try {
            return rb.getString(target);
            
        } catch (Exception e) {
            return null;
        }
    }

    public static Object[] getStringArray(String target) throws Exception {
        try {
            return rb.getStringArray(target);
        } catch (Exception e) {
            // Callers get null both for an absent key and for a value that is not a string array,
            // so they must check for null.
            return null;
        }
    }
}
