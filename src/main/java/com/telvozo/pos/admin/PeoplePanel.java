/*
 * Plugs the users data into the shared table panel. The list comes from getPeopleList, the name in
 * slot 1 is the only column shown, and saves go through the transactional people sentences. The
 * editor is built once in init with the panel's dirty flag and the same DataLogicAdmin the list
 * uses.
 */
package com.telvozo.pos.admin;

import ar.com.quabedex.pos.panels.JPanelTableExt;
import ar.com.quabedex.table.ColumnDefinition;

import com.telvozo.basic.BasicException;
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
 * Lists the users by name and edits them with PeopleView (password, role, branches).
 */
public class PeoplePanel extends JPanelTableExt {

    private DataLogicAdmin dlAdmin;
    private PeopleView editor;

    @Override
    protected void init() {
        dlAdmin = (DataLogicAdmin) app.getBean("com.telvozo.pos.admin.DataLogicAdmin");
        editor = new PeopleView(dlAdmin, dirty);
    }

    @Override
    public void activate() throws BasicException {
        // The editor is activated before the base panel loads the list.
        editor.activate();
        super.activate(-1);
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
        // Index 1 of each row is the user name, following the slot order of getPeopleList.
        return new int[]{1};
    }

    @Override
    public ListProviderCreatorComplementary getListProvider() {
        return new ListProviderCreatorComplementary(dlAdmin.getPeopleList());
    }

    @Override
    public SaveProvider getSaveProvider() {
        // The arguments go update, insert, delete: getPeopleSave(false) builds the UPDATE and
        // getPeopleSave(true) builds the INSERT.
        return new SaveProvider(dlAdmin.getPeopleSave(false), dlAdmin.getPeopleSave(true), dlAdmin.getPeopleDelete());
    }

    @Override
    public EditorRecord getEditor() {
        return editor;
    }

    @Override
    public String getTitle() {
        return AppLocal.getIntString("Menu.Users");
    }

    @Override
    public String getTagConfiguration() {
        return "people";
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
