package ar.com.quabedex.pos.maintenance.payment;

import ar.com.quabedex.data.user.DBTables;
import ar.com.quabedex.pos.panels.DefaultJPanelTableExt;

import com.telvozo.data.user.EditorRecord;

/**
 * Generic table maintenance screen for the payment_terminals table, with PaymentTerminalView as
 * its record editor.
 */
public class PaymentTerminalPanel extends DefaultJPanelTableExt {

    @Override
    protected String getTableName() {
        return "payment_terminals";
    }

    @Override
    protected EditorRecord getEditorRecord() {
        return new PaymentTerminalView(dirty, getRow(), getTableName());
    }

    @Override
    protected String[] orderByColumns() {
        return new String[]{DBTables.PaymentTerminalsTable.ID.toString()};
    }
}
