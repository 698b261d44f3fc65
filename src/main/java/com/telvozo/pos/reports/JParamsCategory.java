/*
 * Supplies JParamsList with the categories read without images; activate reloads them, and the
 * value is (comparison, selected category key).
 */
package com.telvozo.pos.reports;

import com.telvozo.data.loader.SentenceList;
import com.telvozo.pos.forms.DataLogicSales;

/**
 * Report filter by product category.
 */
public class JParamsCategory extends JParamsList {

    public JParamsCategory() {
        super("label.catname");
    }

    @Override
    protected SentenceList getSentence(DataLogicSales dlSales) {
        return dlSales.getCategoriesListWithoutImage();
    }
}
