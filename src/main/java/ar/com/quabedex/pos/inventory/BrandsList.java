/*
 * Brand picker dialog: the base list panel gets its title, items and item text from these
 * overrides. The brands are loaded either for one item or all at once.
 */
package ar.com.quabedex.pos.inventory;

import ar.com.quabedex.gui.AbstractJListPanel;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;

import java.awt.Component;
import java.util.List;

/**
 * Form to choose a brand for dialogs.
 */
public class BrandsList extends AbstractJListPanel<Component, BrandInfo> {

    private String itemId;

    /**
     * itemId may be null, in which case every brand is listed.
     */
    public BrandsList(AppView app, Component parentComponent, Object choosedCallback, String itemId) {

        super(app, parentComponent, choosedCallback);
        this.itemId = itemId;
        initDialog(app, parentComponent);
    }

    @Override
    protected String buildTitle() {

        return AppLocal.getIntString("label.brand");
    }

    @Override
    protected List<BrandInfo> buildList() {

        try {
            if (itemId != null) {
                // With an item id, the conditional query is filtered by it.
                return getDlSales().getBrandsListCondition().list(itemId);
            } else {
                return getDlSales().getBrandsList().list();
            }
        } catch (BasicException e) {
            // A failed query gives null rather than an exception.
            return null;
        }
    }

    @Override
    protected int getSelectedItemIndex() {

        // The list always starts on its first entry.
        return 0;
    }

    @Override
    protected String getItemText(BrandInfo listItem) {

        return listItem.getName();
    }

    /**
     * Picking a brand does nothing extra here.
     */
    @Override
    protected void onSelect(BrandInfo listItem) {
    }
}
