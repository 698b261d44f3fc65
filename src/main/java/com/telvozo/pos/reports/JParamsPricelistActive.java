package com.telvozo.pos.reports;

import com.telvozo.data.loader.SentenceList;
import com.telvozo.pos.forms.DataLogicSales;

/**
 * Report filter by one of the active price lists; the first list is selected at start.
 */
public class JParamsPricelistActive extends JParamsList {

    public JParamsPricelistActive() {
        super("label.pricelist");
    }

    @Override
    protected SentenceList getSentence(DataLogicSales dlSales) {
        return dlSales.getActivePriceList();
    }
}
