/*
 * Edits the rows of the "trx" table in a grid with eight columns, one of which is the primary key.
 * init gets the database connection from the session and registers the table and columns before it
 * builds the table model. It then hides the filter and adds an insert listener that fills in the
 * ID and ACTIVE values of each new row. fireTableEvents opens a newly inserted row for editing at
 * once.
 */
package ar.com.quabedex.pos.maintenance;

import ar.com.quabedex.gui.JUserDialog;
import ar.com.quabedex.table.ColumnEditor;
import ar.com.quabedex.table.InsertListener;
import ar.com.quabedex.table.RowData;
import ar.com.quabedex.table.core.ActionButtons;
import ar.com.quabedex.table.ui.JAbstractEditor;

import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryException;

import java.util.UUID;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;

public class JTrxEditor extends JAbstractEditor {

    /**
     * Each constant holds the field name, a localized caption, an editable flag and a primary-key
     * flag. ID is the only key column and the only one that can't be edited. Captions are looked
     * up through AppLocal once, when the enum class is initialized.
     */
    public static enum TRXColumns implements ColumnEditor {
        ID("id", "ID", false, true),
        NAME("name", AppLocal.getIntString("label.name"), true, false),
        RESOURCE("resource", AppLocal.getIntString("label.resource"), true, false),
        TYPE("type", AppLocal.getIntString("label.type"), true, false),
        ORDER("order", AppLocal.getIntString("label.order"), true, false),
        DEFAULT("default", AppLocal.getIntString("label.default"), true, false),
        PATHFILE("pathfile", AppLocal.getIntString("label.pathfile"), true, false),
        ACTIVE("active", AppLocal.getIntString("label.active"), true, false);
               

        private String name;
        private String caption;
        private Boolean isEditable;
        private Boolean isPK;

        private TRXColumns(String name, String caption, Boolean isEditable, Boolean isPK) {
            this.name = name;
            this.caption = caption;
            this.isEditable = isEditable;
            this.isPK = isPK;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getCaption() {
            return caption;
        }

        @Override
        public Boolean isEditable() {
            return isEditable;
        }

        @Override
        public Boolean isPK() {
            return isPK;
        }

        /**
         * Every column reports an empty table name; init names the table once with
         * addTable("trx").
         */
        @Override
        public String getTable() {
            return "";
        }
    }

    @Override
    public String getTitle() {
        return getBundled("Menu.Trx");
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
            addTable("trx");
            // ORDER is typed as Integer and DEFAULT and ACTIVE as Boolean; the other five columns
            // use the STRING format.
            addColumn(TRXColumns.ID, Formats.STRING).setWidth(90);
            addColumn(TRXColumns.NAME, Formats.STRING).setWidth(120);
            addColumn(TRXColumns.RESOURCE, Formats.STRING).setWidth(120);
            addColumn(TRXColumns.TYPE, Formats.STRING).setWidth(120);
            addColumn(TRXColumns.ORDER, Integer.class).setWidth(50);
            addColumn(TRXColumns.DEFAULT, Boolean.class).setWidth(50);
            addColumn(TRXColumns.PATHFILE, Formats.STRING).setWidth(150);
            addColumn(TRXColumns.ACTIVE, Boolean.class).setWidth(40);

            getColumn(TRXColumns.NAME).setVisible(true);
            
            // Rows are ordered by NAME.
            addOrderColumn(getColumn(TRXColumns.NAME));

            // buildTableModel runs only after all eight columns and the order column have been
            // registered.
            buildTableModel();
            // The auto row sorter lets the user sort by clicking a header, and AUTO_RESIZE_OFF
            // keeps the widths set above, so the table scrolls sideways instead of shrinking
            // columns.
            getTable().setAutoCreateRowSorter(true);
            getTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            setDefaultBar();
            getFilter().setVisible(false);

            addTableListener(new InsertListener() {

                @Override
                public boolean beforeInsert(RowData rowData) {
                     String id= JUserDialog.showInputDialog(AppLocal.getIntString("label.inputid"));
                    if(id.equals("")) id=UUID.randomUUID().toString();
                    rowData.setData(0, id);
                    if(rowData.getData(TRXColumns.ACTIVE.getName())==null) rowData.setData(TRXColumns.ACTIVE.getName(), true );
                    rowData.setData(0, id);
                    return true;
                }

            });
            
            // The editor is marked clean so that the initial load does not count as an unsaved
            // change, and then it moves to the first row.
            getDirtyManager().setDirty(false);
            fireButtonAction(ActionButtons.FIRST);
            
            
        } catch (Exception e) {
            // Any failure during setup is wrapped in a BeanFactoryException.
            throw new BeanFactoryException(e);
        }

    }

    @Override
    public void fireButtonAction(ActionButtons source) {
        super.fireButtonAction(source);
    }

    @Override
    public void fireTableEvents(TableModelEvent e) {
        // Type 1 is TableModelEvent.INSERT; the new row at getFirstRow() is opened for editing.
        // Other event types are ignored, and the superclass handler is not called.
        if (e.getType() == 1) { //insertar fila
         startEdition(e.getFirstRow());
        }

    }

}
