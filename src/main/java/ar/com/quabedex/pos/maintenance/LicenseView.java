/*
 * Shows records of the "authorizationrequest" table in a read-only grid: no column is editable,
 * and the insert listener cancels every insert. init builds the grid in a fixed order: connection,
 * table, columns, sort column, then the model, toolbar and listener. fireButtonAction sends SAVE
 * through a row check on the last row of the model and passes every other action straight to the
 * superclass.
 */
package ar.com.quabedex.pos.maintenance;

import ar.com.quabedex.gui.JUserDialog;
import ar.com.quabedex.table.ColumnEditor;
import ar.com.quabedex.table.InsertListener;
import ar.com.quabedex.table.RowData;
import ar.com.quabedex.table.core.ActionButtons;
import ar.com.quabedex.table.data.DataFactory;
import ar.com.quabedex.table.ui.JAbstractEditor;

import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryException;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;

public class LicenseView extends JAbstractEditor {

    /**
     * Always returns true, so SAVE is always forwarded.
     */
    private boolean isRowValid(RowData rowData) {
        return true;
    }

    /**
     * The constant names match their field names, which lets getByName find a constant by field
     * name. concatid is the only key column. Captions are fixed strings rather than bundle
     * lookups.
     */
    private static enum AuthorizationrequestColumns implements ColumnEditor {

        concatid("concatid", "id", false,
                true),
        branch("branch", "Sucursal", false, false),
        companyname("companyname", "Empresa", false, false),
        posname("posname", "POS", false, false),
        serial("serial", "Serial", false, false),
        emitter("emitter", "Emisor", false, false),
        expirationdate("expirationdate", "Vencimiento", false, false),

        datelicence("datelicence", "Fecha licencia", false, false),
        startdate("startdate", "startdate", false, false),
        userlog("userlog", "Usuario", false, false),
        version("version", "Versión", false, false),
        ticket("ticket", "Ticket", false, false);

        /**
         * Returns a copy of the constants array, so changing it does not affect the enum.
         */
        public static AuthorizationrequestColumns[] getAllColumns() {
            return AuthorizationrequestColumns.values().clone();
        }

        /**
         * Uses Enum.valueOf, so the name must match a constant exactly. An unknown name throws
         * IllegalArgumentException, and null throws NullPointerException.
         */
        public static AuthorizationrequestColumns getByName(String name) {
            return AuthorizationrequestColumns.valueOf(AuthorizationrequestColumns.class,
                    name);
        }

        private String name;
        private String caption;
        private Boolean isEditable;
        private Boolean isPK;

        private AuthorizationrequestColumns(String name, String caption, Boolean isEditable, Boolean isPK) {
            this.name = name;
            this.caption = caption;
            this.isEditable = isEditable;
            this.isPK = isPK;
        }

        @Override
        public String getName() {
            // Returns the stored name after passing it through DataFactory.Utils.parseFieldName,
            // unlike getCaption, which returns its field as stored.
            return DataFactory.Utils.parseFieldName(this.name);
        }

        @Override
        public String getCaption() {
            return this.caption;
        }

        @Override
        public Boolean isEditable() {
            return this.isEditable;
        }

        @Override
        public Boolean isPK() {
            return this.isPK;
        }

        @Override
        public String getTable() {
            // Every column reports the same table that init registers with addTable.
            return "authorizationrequest";
        }
    }

    @Override
    public String getTitle() {
        return getBundled("Licencias");

    }

    @Override
    public void activate() {
        getTable().requestFocus();
    }

    @Override
    public void init(AppView app) throws BeanFactoryException {
        try {
            super.init(app);
            setConnection(app.getSession().getConnection());
            addTable("authorizationrequest");

            addColumn(AuthorizationrequestColumns.companyname, Formats.STRING).
                    setWidth(200);
            // branch gets no setWidth call, so it keeps the default width.
            addColumn(AuthorizationrequestColumns.branch, Formats.STRING);
            addColumn(AuthorizationrequestColumns.posname, Formats.STRING).
                    setWidth(140);
            addColumn(AuthorizationrequestColumns.emitter, Formats.STRING).
                    setWidth(50);
            addColumn(AuthorizationrequestColumns.ticket, Formats.STRING).
                    setWidth(80);
            addColumn(AuthorizationrequestColumns.version, Formats.STRING).
                    setWidth(70);
            // expirationdate is shown with the STRING format, while datelicence below uses
            // TIMESTAMP.
            addColumn(AuthorizationrequestColumns.expirationdate, Formats.STRING).
                    setWidth(100);

            addColumn(AuthorizationrequestColumns.datelicence, Formats.TIMESTAMP).
                    setWidth(130);
            addColumn(AuthorizationrequestColumns.userlog, Formats.STRING).
                    setWidth(120);

            // Rows are ordered by datelicence.
            addOrderColumn(getColumn(AuthorizationrequestColumns.datelicence));

            buildTableModel();
            getTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            setDefaultBar();
            getFilter().setVisible(false);

            addTableListener(new InsertListener() {

                @Override
                public boolean beforeInsert(RowData rowData) {

                    // The dialog's answer is discarded. Returning false cancels the insert, so
                    // this view never adds rows.
                    JUserDialog.showInputDialog(AppLocal.getIntString(
                            "label.inputid"));

                    return false;//anular insertar...
                }

            });

            // The view is marked clean before moving to the first record, so loading does not
            // count as an edit.
            getDirtyManager().setDirty(false);
            fireButtonAction(ActionButtons.FIRST);

        } catch (Exception e) {
            throw new BeanFactoryException(e);
        }

    }

    @Override
    public void fireButtonAction(ActionButtons source) {
        switch (source) {
            case SAVE:
                // SAVE checks only the last row of the model, at index getRowCount() - 1.
                RowData row = getModel().getRow(getModel().getRowCount()-1);
                if (isRowValid(row)) {
                    super.fireButtonAction(source);
                }
                break;
            // Every other action goes to the superclass unchanged.
            default:
                super.fireButtonAction(source);
                break;
        }
    }

    @Override
    public void fireTableEvents(TableModelEvent e) {
        // Delegates every table event to the superclass, unlike the trx editor, which handles
        // inserts itself.
        super.fireTableEvents(e);
    }
}
