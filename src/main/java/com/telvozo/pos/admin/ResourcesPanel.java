/*
 * Plugs the resources data into the shared table panel. Rows come from getResourcesList, the name
 * in slot 1 is the one column shown, and update, insert and delete all use the RESOURCE column
 * layout. The editor receives only the dirty flag, not the data layer, and activate is not
 * overridden here.
 */
package com.telvozo.pos.admin;

import ar.com.quabedex.pos.panels.JPanelTableExt;
import ar.com.quabedex.table.ColumnDefinition;

import com.telvozo.data.user.EditorRecord;
import com.telvozo.data.user.ListProviderCreatorComplementary;
import com.telvozo.data.user.SaveProvider;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingConstants;

/**
 * Lists the resources by name and edits them with ResourcesView.
 */
public class ResourcesPanel extends JPanelTableExt {

    private DataLogicAdmin dlAdmin;
    private ResourcesView editor;

    @Override
    protected void init() {
        dlAdmin = (DataLogicAdmin) app.getBean("com.telvozo.pos.admin.DataLogicAdmin");
        editor = new ResourcesView(dirty);
    }

    @Override
    public ColumnDefinition[] getColumnDefinition() {
        return new ColumnDefinition[]{
            new ColumnDefinition.Builder(AppLocal.getIntString("Label.Name"), Formats.STRING)
                .Width(250).horizontalAlignment(SwingConstants.LEFT).build()
        };
    }

    @Override
    public int[] getDisplayColumn() {
        // Slot 1 is NAME in the RESOURCES select.
        return new int[]{1};
    }

    @Override
    public ListProviderCreatorComplementary getListProvider() {
        return new ListProviderCreatorComplementary(dlAdmin.getResourcesList());
    }

    @Override
    public SaveProvider getSaveProvider() {
        // Same order as the users panel: update, insert, delete.
        return new SaveProvider(dlAdmin.getResourcesUpdate(), dlAdmin.getResourcesInsert(), dlAdmin.getResourcesDelete());
    }

    @Override
    public EditorRecord getEditor() {
        return editor;
    }

    @Override
    public String getTitle() {
        return AppLocal.getIntString("Menu.Resources");
    }

    @Override
    public String getTagConfiguration() {
        return "resources";
    }

    @Override
    public Map<String, String> getConfigDefault() {
        Map<String, String> map = new HashMap<>();
        map.put("resize_weight", "300");
        map.put("split", "horizontal");
        return map;
    }

    @Override
    protected Component getKeyJAppHelper() {
        return this;
    }
}
