/*
 * Dialog list of families, each shown by its name, limited by an item id when one is given.
 */
package ar.com.quabedex.pos.inventory;

import ar.com.quabedex.gui.AbstractJListPanel;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;

import java.awt.Component;
import java.util.List;

/**
 * Form to choose a family for dialogs.
 */
public class FamiliesList extends AbstractJListPanel<Component, FamilyInfo> {

    /**
     * When null, buildList lists every family instead of running the filtered query.
     */
    private String itemId;

    public FamiliesList(AppView app, Component parentComponent, Object choosedCallback, String itemId) {

        super(app, parentComponent, choosedCallback);
        this.itemId = itemId;
        initDialog(app, parentComponent);
    }

    @Override
    protected String buildTitle() {

        return AppLocal.getIntString("Menu.families");
    }

    @Override
    protected List<FamilyInfo> buildList() {

        // If either query fails, the result is null rather than an empty list.
        try {
            if (itemId != null) {
                return getDlSales().getFamiliesListCondition().list(itemId);
            } else {
                return getDlSales().getFamiliesList().list();
            }
        } catch (BasicException e) {
            return null;
        }
    }

    /**
     * The first family in the list is the one selected.
     */
    @Override
    protected int getSelectedItemIndex() {

        return 0;
    }

    @Override
    protected String getItemText(FamilyInfo listItem) {

        return listItem.getName();
    }

    /**
     * Selecting a family triggers nothing further in this class.
     */
    @Override
    protected void onSelect(FamilyInfo listItem) {
    }
}
