/*
 * Provides the generic maintenance screen for the cashmovementtype table, with a
 * CashMovementTypeEditor built from the current row, rows ordered by the NAME column, and widths
 * of 50 and 200 for columns 0 and 1.
 */
package ar.com.quabedex.pos.maintenance;

import ar.com.quabedex.data.user.DBTables;
import ar.com.quabedex.pos.panels.DefaultJPanelTableExt;

import com.telvozo.data.user.EditorRecord;

public class CashMovementTypePanel extends DefaultJPanelTableExt {

    @Override
    protected String getTableName() {
        return "cashmovementtype";
    }

    @Override
    protected EditorRecord getEditorRecord() {
        return new CashMovementTypeEditor(dirty, getRow(), getTableName());
    }

    @Override
    protected void init() {
        // The superclass init runs first so the columns exist before their widths are set.
        super.init();
        setCustomColumnSize(0, 50);
        setCustomColumnSize(1, 200);
    }

    @Override
    protected String[] orderByColumns() {
        return new String[]{DBTables.CashMovementTypeTable.NAME.toString()};
    }

}
