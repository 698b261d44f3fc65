package ar.com.quabedex.pos.maintenance;

import ar.com.quabedex.pos.panels.DefaultJPanelTableExt;

import com.telvozo.data.user.EditorRecord;

/**
 * Generic table maintenance screen for the banks table, with BankEditor as its record editor.
 */
public class BankPanel extends DefaultJPanelTableExt {

    @Override
    protected String getTableName() {
        return "banks";
    }

    @Override
    protected EditorRecord getEditorRecord() {
        return new BankEditor(app, dirty);
    }

}
