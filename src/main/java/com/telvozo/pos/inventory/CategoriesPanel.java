/*
 * Category maintenance is built on the shared table panel. init takes the sales data logic bean
 * and builds a CategoriesEditor that shares the panel's dirty manager. activate first readies the
 * editor and then the base panel. The base panel lists records from the categories-edit sentence,
 * shows only their name column, and saves through the update, insert and delete sentences, passed
 * in that order. The "categories" tag and a small default map are handed to the base panel for its
 * stored settings.
 */
package com.telvozo.pos.inventory;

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
 * Lists the categories by name and edits them with CategoriesEditor (record of ten fields: id, name, parent, image, in catalog, tax, parent name, tax name, command, perception).
 */
public class CategoriesPanel extends JPanelTableExt {

    private DataLogicSales dlSales;
    private CategoriesEditor editor;

    @Override
    protected void init() {
        // The bean is looked up by its class name. The editor receives the panel's dirty manager,
        // so edits in it mark the current record as changed.
        dlSales = (DataLogicSales) app.getBean("com.telvozo.pos.forms.DataLogicSales");
        editor = new CategoriesEditor(app, dirty);
    }

    @Override
    public void activate() throws BasicException {
        // The editor is activated before the base panel, so it is ready before records are listed
        // and written into it.
        editor.activate();
        super.activate(-1);
    }

    @Override
    public ColumnDefinition[] getColumnDefinition() {
        // There is a single visible column, headed Label.Name, 250 wide and left-aligned; it pairs
        // with the record index returned by getDisplayColumn.
        return new ColumnDefinition[]{
            new ColumnDefinition.Builder(AppLocal.getIntString("Label.Name"), Formats.STRING)
                .Width(250).horizontalAlignment(SwingConstants.LEFT).build()
        };
    }

    @Override
    public int[] getDisplayColumn() {
        // Index 1 of the category record is its name.
        return new int[]{1};
    }

    @Override
    public ListProviderCreatorComplementary getListProvider() {
        return new ListProviderCreatorComplementary(dlSales.getCategoriesEdit());
    }

    @Override
    public SaveProvider getSaveProvider() {
        // The sentences are passed as update, then insert, then delete.
        return new SaveProvider(dlSales.getCategoriesUpdate(), dlSales.getCategoriesInsert(), dlSales.getCategoriesDelete());
    }

    @Override
    public EditorRecord getEditor() {
        return editor;
    }

    @Override
    public String getTitle() {
        return AppLocal.getIntString("Menu.Categories");
    }

    @Override
    public String getTagConfiguration() {
        return "categories";
    }

    @Override
    public Map<String, String> getConfigDefault() {
        // These are default settings for the base panel: a horizontal split and a resize weight of
        // 300.
        Map<String, String> map = new HashMap<>();
        map.put("resize_weight", "300");
        map.put("split", "horizontal");
        return map;
    }

    @Override
    protected Component getKeyJAppHelper() {
        // The panel itself is the component used for key help.
        return this;
    }
}
