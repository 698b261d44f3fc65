package com.telvozo.pos.forms;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The program's texts, read from the pos_messages bundle (the same bundle some screens open
 * directly with ResourceBundle.getBundle("pos_messages")).
 */
public class AppLocal {

    private static final String BUNDLE = "pos_messages";

    private AppLocal() {
    }

    /**
     * The text of the key, or the key itself when the bundle does not hold it. With arguments,
     * the text is a MessageFormat pattern ({0}, {1}...).
     */
    public static String getIntString(String sKey, Object... sValues) {
        if (sKey == null) {
            return null;
        }
        String sText;
        try {
            sText = ResourceBundle.getBundle(BUNDLE).getString(sKey);
        } catch (MissingResourceException e) {
            sText = sKey;
        }
        if (sValues == null || sValues.length == 0) {
            return sText;
        }
        return MessageFormat.format(sText, sValues);
    }
}
