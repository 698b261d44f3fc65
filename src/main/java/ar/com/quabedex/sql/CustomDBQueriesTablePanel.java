/*
 * Lists the saved queries stored in custom_db_queries by name and active flag, with
 * CustomDBQueriesView as the record editor. activate first limits the rows by the user's role,
 * then activates the base panel and the editor, then starts browsing. From then on, every
 * navigation step re-evaluates which navigator and saver buttons are enabled.
 */
package ar.com.quabedex.sql;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.data.user.DBTables;
import ar.com.quabedex.pos.panels.DefaultJPanelTableExt;
import ar.com.quabedex.pos.panels.JPanelTableExt;

import com.telvozo.basic.BasicException;
import com.telvozo.data.gui.JNavigator;
import com.telvozo.data.gui.JSaver;
import com.telvozo.data.user.EditorRecord;

import java.util.HashMap;
import java.util.Map;

import javax.swing.table.DefaultTableCellRenderer;

public class CustomDBQueriesTablePanel extends DefaultJPanelTableExt {

    @Override
    protected String getTableName() {
        return "custom_db_queries";
    }

    @Override
    protected EditorRecord getEditorRecord() {
        return new CustomDBQueriesView(dirty, getRow(), this.getTableName());
    }

    @Override
    protected void init() {
        super.init();
        enableOnlyActiveFilter();

        setCustomColumnSize(0, 395);
        setCustomColumnSize(1, 45);

        setCustomColumnAlignment(DBTables.CustomDBQueriesTable.NAME, DefaultTableCellRenderer.LEFT);
    }

    @Override
    public void activate() throws BasicException {
        String sqlWhere;

        // Administrators get no condition, and technicians see rows whose role is not '0'. Other
        // users get a condition comparing role with the literal text 'null'.
        if (XPos.isUserAdministrator()) {
            sqlWhere = "";
        } else if (XPos.isUserTechnician()) {
            sqlWhere = " role <> '0' ";
        } else {
            sqlWhere = " role = 'null' ";
        }

        setSQLWhere(sqlWhere);

        super.activate();
        ((CustomDBQueriesView) editor).activate();

        this.startBrowsing();
    }

    @Override
    protected String[] getColumnsToShow() {
        return new String[]{
                DBTables.CustomDBQueriesTable.NAME.toString(),
                DBTables.CustomDBQueriesTable.ACTIVE.toString()
                };
    }

    @Override
    protected String[] orderByColumns() {
        return new String[]{DBTables.CustomDBQueriesTable.NAME.toString()};
    }

    @Override
    public Map<String, String> getConfigDefault() {
        // The resize weight is stored as the string "460" in the default configuration map.
        String tableSize = String.valueOf(460);
        Map<String, String> map = new HashMap<>();

        map.put("resize_weight", tableSize);
        map.put("split", JPanelTableExt.PanelDivider.HORIZONTAL.toString());

        return map;
    }

    /**
     * The listener is attached before moveFirst so that the first move refreshes the buttons; the
     * direct call also sets them right after activation.
     */
    private void startBrowsing() throws BasicException {
        setBrowseListener((iIndex, iCounter) -> this.refreshListData());
        bd.addBrowseListener(getBrowseListener());

        bd.moveFirst();
        this.refreshListData();
    }

    /**
     * Only technicians and administrators may create records, and deleting also needs rows.
     * Updating and refreshing need rows, and the navigator's filter button is always disabled.
     */
    private void refreshListData() {
        boolean userCondition = XPos.isUserTechnician() || XPos.isUserAdministrator();
        boolean tableCondition = getTableNavigable().getTable().getRowCount() > 0;

        getNavigator().disableButton(JNavigator.FILTER);
        getNavigator().enableDisableButton(tableCondition, JNavigator.REFRESH);
        getSaverNavigator().enableDisable(JSaver.SaverActionsEnum.SAVER_NEW, userCondition);
        getSaverNavigator().enableDisable(JSaver.SaverActionsEnum.SAVER_KILL, userCondition && tableCondition);
        getSaverNavigator().enableDisable(JSaver.SaverActionsEnum.SAVER_UPDATE, tableCondition);
    }
}
