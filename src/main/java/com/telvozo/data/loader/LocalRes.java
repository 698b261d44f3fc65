package com.telvozo.data.loader;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/** The messages of the data framework, from its own bundle; an unknown key returns the key. */
public class LocalRes {

    private static final String BUNDLE = "com/telvozo/data/loader/i18n/data_messages";

    private LocalRes() {
    }

    public static String getIntString(String sKey) {
        if (sKey == null) {
            return null;
        }
        try {
            return ResourceBundle.getBundle(BUNDLE).getString(sKey);
        } catch (MissingResourceException e) {
            return sKey;
        }
    }
}
