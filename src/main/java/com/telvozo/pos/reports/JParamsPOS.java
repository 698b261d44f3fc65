/*
 * Feeds JParamsList with the POS list; each activate reloads it, and the value is (comparison,
 * selected POS key).
 */
package com.telvozo.pos.reports;

import com.telvozo.data.loader.SentenceList;
import com.telvozo.pos.forms.DataLogicSales;

/**
 * Report filter by POS.
 */
public class JParamsPOS extends JParamsList {

    public JParamsPOS() {
        super("label.pos");
    }

    @Override
    protected SentenceList getSentence(DataLogicSales dlSales) {
        return dlSales.getPosList();
    }
}
