/*
 * List panel that shows categories by name, titled from the localized "Title.Categories" string.
 * When an itemId is passed, rows come from the conditional category query with that id as
 * parameter; otherwise the full category list is used.
 */
package com.telvozo.pos.inventory;

import ar.com.quabedex.gui.AbstractJListPanel;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.ticket.CategoryInfo;

import java.awt.Component;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CategoriesList extends AbstractJListPanel<Component, CategoryInfo> {
    
    private String itemId;
    
    public CategoriesList(AppView app, Component parent) {
        this(app, parent, null, null);
    }
    
    public CategoriesList(AppView app, Component parent, Object items, String itemId) {

        super(app, parent, items);
        this.itemId = itemId;
        initDialog(app, parent);
    }

    @Override
    protected String buildTitle() {
        return AppLocal.getIntString("Title.Categories");
    }

    @Override
    protected List<CategoryInfo> buildList() {
        try {
            if (itemId != null) {
                // The two-argument constructors leave itemId null, which selects the unfiltered
                // query.
                return getDlSales().getCategoriesListCondition().list(itemId);
            } else {
                return getDlSales().getCategoriesList().list();
            }
        } catch (BasicException ex) {
            // Failure is logged at SEVERE and null is returned instead of a list.
            Logger.getLogger(CategoriesList.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }

    @Override
    protected int getSelectedItemIndex() {
        // Always reports index 0.
        return 0;
    }

    @Override
    protected String getItemText(CategoryInfo listItem) {
        return listItem.getName();
    }

    @Override
    protected void onSelect(CategoryInfo listItem) {
        
    }
}
