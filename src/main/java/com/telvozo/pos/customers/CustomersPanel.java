/*
 * Lists customer records in a three-column table and edits the selected one in a CustomersView.
 * init fetches DataLogicSales from the app and builds the editor. activate loads the editor's
 * combos before the base panel reloads the list. Reading, inserting, updating and deleting go
 * through sentences that DataLogicSales supplies, wrapped in the list and save providers.
 */
package com.telvozo.pos.customers;

import ar.com.quabedex.pos.panels.JPanelTableExt;
import ar.com.quabedex.table.ColumnDefinition;

import com.telvozo.basic.BasicException;
import com.telvozo.data.user.EditorRecord;
import com.telvozo.data.user.ListProviderCreatorComplementary;
import com.telvozo.data.user.SaveProvider;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.DataLogicSales;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingConstants;

/**
 * Lists the customers, suppliers and transport companies by name and edits them with
 * CustomersView (record of 33 fields, see CustomersView).
 */
public class CustomersPanel extends JPanelTableExt {

    protected DataLogicSales dlSales;
    private CustomersView editor;

    @Override
    protected void init() {
        dlSales = (DataLogicSales) app.getBean("com.telvozo.pos.forms.DataLogicSales");
        editor = createEditor();
    }

    /**
     * Overridable, so a subclass can supply its own CustomersView. The same dirty manager is
     * passed so that edits in the editor mark the panel as changed.
     */
    protected CustomersView createEditor() {
        return new CustomersView(app, dirty);
    }

    @Override
    public void activate() throws BasicException {
        // The combos are filled before the list loads, so the keys of the first record shown can
        // be selected in them.
        editor.activate();
        super.activate(-1);
    }

    @Override
    public ColumnDefinition[] getColumnDefinition() {
        return new ColumnDefinition[]{
            new ColumnDefinition.Builder(AppLocal.getIntString("label.searchkey"), Formats.STRING)
                .Width(80).horizontalAlignment(SwingConstants.LEFT).build(),
            new ColumnDefinition.Builder(AppLocal.getIntString("label.name"), Formats.STRING)
                .Width(250).horizontalAlignment(SwingConstants.LEFT).build(),
            new ColumnDefinition.Builder(AppLocal.getIntString("label.taxid"), Formats.STRING)
                .Width(100).horizontalAlignment(SwingConstants.LEFT).build()
        };
    }

    @Override
    public int[] getDisplayColumn() {
        // Record positions of searchkey, name and taxid, given in the order of the three column
        // definitions above.
        return new int[]{1, 3, 2};
    }

    @Override
    public ListProviderCreatorComplementary getListProvider() {
        // getCustomersEdit is the read sentence whose rows become the editor's records.
        return new ListProviderCreatorComplementary(dlSales.getCustomersEdit());
    }

    @Override
    public SaveProvider getSaveProvider() {
        // Argument order is update, insert, delete.
        return new SaveProvider(dlSales.getCustomersUpdate(), dlSales.getCustomersInsert(), dlSales.getCustomersDelete());
    }

    @Override
    public EditorRecord getEditor() {
        return editor;
    }

    @Override
    public String getTitle() {
        return AppLocal.getIntString("Menu.Customers");
    }

    @Override
    public String getTagConfiguration() {
        return "customers";
    }

    @Override
    public Map<String, String> getConfigDefault() {
        // A new map is built on each call, so callers may change it.
        Map<String, String> map = new HashMap<>();
        map.put("resize_weight", "300");
        map.put("static_mode", "false");
        return map;
    }

    @Override
    protected Component getKeyJAppHelper() {
        return this;
    }
}
