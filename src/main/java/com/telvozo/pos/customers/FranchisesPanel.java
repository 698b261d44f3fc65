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
 * Lists the franchises (third parties) by name and edits them with FranchisesView (the customers
 * record without the person type, 31 fields).
 */
public class FranchisesPanel extends JPanelTableExt {

    private DataLogicSales dlSales;
    private FranchisesView editor;

    @Override
    protected void init() {
        dlSales = (DataLogicSales) app.getBean("com.telvozo.pos.forms.DataLogicSales");
        editor = new FranchisesView(app, dirty);
    }

    @Override
    public void activate() throws BasicException {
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
        return new int[]{1, 3, 2};
    }

    @Override
    public ListProviderCreatorComplementary getListProvider() {
        return new ListProviderCreatorComplementary(dlSales.getFranchisesEdit());
    }

    @Override
    public SaveProvider getSaveProvider() {
        return new SaveProvider(dlSales.getFranchisesUpdate(), dlSales.getFranchisesInsert(), dlSales.getCustomersDelete());
    }

    @Override
    public EditorRecord getEditor() {
        return editor;
    }

    @Override
    public String getTitle() {
        return AppLocal.getIntString("label.franchises");
    }

    @Override
    public String getTagConfiguration() {
        return "franchises";
    }

    @Override
    public Map<String, String> getConfigDefault() {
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
