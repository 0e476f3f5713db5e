/*
 * Holds one shared bundle of dialog strings, loaded once at class initialization.
 */
package com.ti.et.utils;

import java.util.ResourceBundle;

public class SDACoreResourceBundle {
    public static final TIResourceBundle BUNDLE = new TIResourceBundle(ResourceBundle.getBundle("com.ti.et.sda.ui.dialogStrings")); 
}
