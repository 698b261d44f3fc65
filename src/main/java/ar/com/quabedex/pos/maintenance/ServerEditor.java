/*
 * Table editor for server rows. init registers the columns of the "server" table with their
 * validation flags and default values, hands over to the parent editor's init, then deactivates
 * the NEW button. ServerColumns supplies each column's field name, caption, editability and key
 * flag for that registration. fireButtonAction runs the table's selection-change listener before
 * navigating or reloading, and stops if that listener throws. The three empty overrides add no
 * behaviour for this editor.
 */
package ar.com.quabedex.pos.maintenance;

import ar.com.quabedex.table.ColumnEditor;
import ar.com.quabedex.table.RowData;
import ar.com.quabedex.table.core.ActionButtons;
import ar.com.quabedex.table.data.DataFactory;
import ar.com.quabedex.table.ui.JAbstractPosEditor;

import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryException;

import java.awt.event.ActionEvent;

public class ServerEditor extends JAbstractPosEditor {

    public ServerEditor() {
    }

    @Override
    public String getTitle() {
        return getBundled("Menu.Server");
    }

    @Override
    public void executeListener(ActionEvent evt) {
    }

    @Override
    protected void createStoreAndPos(RowData rowData) {
    }

    @Override
    public void addElectronicPaymentActionButton(ActionButtons type) {
    }

    /**
     * Column descriptors for the server table. Captions are looked up through AppLocal when the
     * enum is first loaded, except the fixed TRX_PATH caption. ID is the only key column and the
     * only non-editable one.
     */
    public static enum ServerColumns implements ColumnEditor {

        ID("id", "ID", false, true),
        NAME("name", AppLocal.getIntString("label.name"), true, false),
        DATABASE("database", AppLocal.getIntString("title.table.database"), true, false),
        DBSCHEME("dbschema", AppLocal.getIntString("title.dbschema"), true, false),
        HOST("host", AppLocal.getIntString("title.colunmtable.host"), true, false),
        USER("user", AppLocal.getIntString("Label.DbUser"), true, false),
        PASSWORD("password", AppLocal.getIntString("Label.Password"), true, false),
        TRX_PATH("trxpath", "Path TRX", true, false),
        PORT("port", AppLocal.getIntString("title.table.port"), true, false),
        ACTIVE("active", AppLocal.getIntString("label.active"), true, false),
        TYPE("type", AppLocal.getIntString("label.type"), true, false),
        NEWSDAYSFROM("newsdaysfrom", AppLocal.getIntString("title.table.newsdaysfrom"), true, false),
        NEWSDAYSTO("newsdaysto", AppLocal.getIntString("title.table.newsdaysto"), true, false);
        private final String name;
        private final String caption;
        private final Boolean isEditable;
        private final Boolean isPK;

        private ServerColumns(String name, String caption, Boolean isEditable, Boolean isPK) {
            this.name = name;
            this.caption = caption;
            this.isEditable = isEditable;
            this.isPK = isPK;
        }

        @Override
        public String getName() {
            // Returns the stored name after passing it through DataFactory.Utils.parseFieldName,
            // not the raw string.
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
            return "server";
        }
    }

    @Override
    public void init(AppView app) throws BeanFactoryException {
        try {
            this.addTable("server");
            // ID, USER and PASSWORD go through addColumnExt without the validation flag that every
            // other column passes.
            this.addColumnExt(ServerColumns.ID, Formats.STRING).setWidth(90);
            this.addColumnToValidate(ServerColumns.NAME, Formats.STRING, true).setWidth(120);
            // Default values registered here: database "starpos", schema "public", port 5432, the
            // TRX path, active true, and 0 for both news-day limits.
            this.addColumnToValidateWithDefaultData(ServerColumns.DATABASE, Formats.STRING, true, "starpos").setWidth(90);
            this.addColumnToValidateWithDefaultData(ServerColumns.DBSCHEME, Formats.STRING, true, "public");
            this.addColumnToValidate(ServerColumns.HOST, Formats.STRING, true).setWidth(90);
            // Port is typed as Integer, and its default of 5432 is the usual PostgreSQL port.
            this.addColumnToValidateWithDefaultData(ServerColumns.PORT, Integer.class, true, new Integer("5432")).setWidth(90);
            this.addColumnExt(ServerColumns.USER, Formats.STRING).setWidth(90);
            this.addColumnExt(ServerColumns.PASSWORD, Formats.PASSWORD).setWidth(90);
            this.addColumnToValidateWithDefaultData(ServerColumns.TRX_PATH, Formats.STRING, true, "C:\\Star POS Market\\trx\\").setWidth(300);
            this.addColumnToValidate(ServerColumns.TYPE, Formats.STRING, true).setWidth(60);
            this.addColumnToValidateWithDefaultData(ServerColumns.ACTIVE, Boolean.class, true, true).setWidth(40);
            this.addColumnToValidateWithDefaultData(ServerColumns.NEWSDAYSFROM, Integer.class, true, 0).setWidth(100);
            this.addColumnToValidateWithDefaultData(ServerColumns.NEWSDAYSTO, Integer.class, true, 0).setWidth(100);
            // Rows are ordered by server name.
            this.addOrderColumn(this.getColumn(ServerColumns.NAME));
            // The parent init runs only after every column and the order column are registered.
            // The NEW button is deactivated after it.
            super.init(app);
            this.deactivateButton(ActionButtons.NEW);
        } catch (BeanFactoryException e) {
            // Rewraps the failure in a new BeanFactoryException.
            throw new BeanFactoryException(e);
        }

    }

    @Override
    public void fireButtonAction(ActionButtons source) {
        switch (source) {
            case FIRST:
            case LAST:
            case PREVIOUS:
            case NEXT:
                try {
                    // Runs the selection-change listener with a null event before moving. If it
                    // throws a RuntimeException, the navigation is abandoned and the selection
                    // stays where it was.
                    this.getTable().getListenerWithChangeSelection().actionPerformed(null);
                }catch (RuntimeException r){
                    return;
                }
                // After the parent moves the selection, actionPerformed runs for the newly
                // selected row.
                super.fireButtonAction(source);
                this.actionPerformed();
                break;
            case RELOAD:
                try {
                    this.getTable().getListenerWithChangeSelection().actionPerformed(null);
                }catch (RuntimeException r){
                    return;
                }
                // A reload rebuilds the model and clears the dirty flag so no unsaved-change
                // prompt follows. It then calls itself with FIRST, which runs the listener again
                // and selects the first row.
                this.buildTableModel();
                this.getDirtyManager().setDirty(false);
                this.fireButtonAction(ActionButtons.FIRST);
                break;
            default:
                super.fireButtonAction(source);
                break;
        }
    }
}
