/*
 * Grid editor for the pos table, built on JAbstractEditor. PosColumns gives each column its
 * database name, caption, editability and key flag. init registers those columns with formats and
 * widths, orders the grid by name, builds the table model and adds an insert listener. The
 * listener asks the user for an id, uses a random UUID when the answer is empty, and fills in
 * branch, control, port and active when they are null. Any exception during setup is rethrown
 * wrapped in a BeanFactoryException.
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

/**
 * Editor de datos para la tabla POS.
 */
@Deprecated
public class JPosEditor extends JAbstractEditor {

    /**
     * Enumeración de columnas de la tabla
     */
    public enum PosColumns implements ColumnEditor {

        /**
         * ID is the only constant that is both non-editable and marked as key. Captions from
         * AppLocal are resolved once, when the enum class initializes, so they keep the locale
         * active at that moment.
         */
        ID("id", "ID", false, true),
        BRANCH("branch", AppLocal.getIntString("label.branch"), false, false),
        NAME("name", AppLocal.getIntString("label.name"), true, false),
        ID_FISCAL("idfiscal", AppLocal.getIntString("label.fiscalid"), true, false),
        CONTROL("control", AppLocal.getIntString("label.control"), true, false),
        DATABASE("database", AppLocal.getIntString("Label.Database"), true, false),
        HOST("host", "IP Host", true, false),
        PORT("port", AppLocal.getIntString("label.port"), true, false),
        USER("user", AppLocal.getIntString("Label.DbUser"), true, false),
        PASSWORD("password", AppLocal.getIntString("Label.Password"), true, false),
        TRX_PATH("trxpath", "Path TRX", true, false),
        ACTIVE("active", AppLocal.getIntString("label.active"), true, false);
        private String name;
        private String caption;
        private Boolean isEditable;
        private Boolean isPK;

        /**
         * Stores the four attributes unchanged. They are read back through the ColumnEditor
         * getters.
         */
        private PosColumns(String name, String caption, Boolean isEditable, Boolean isPK) {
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
         * Every constant reports the same table, so all columns belong to pos.
         */
        @Override
        public String getTable() {
            return "pos";
        }
    }

    @Override
    public String getTitle() {
        return getBundled("Menu.POS");
    }

    /**
     * Moves keyboard focus to the grid whenever the editor is shown.
     */
    @Override
    public void activate() {
        getTable().requestFocus();
    }

    /**
     * Inicializar la interfase.
     *
     * @param app
     * @throws com.telvozo.pos.forms.BeanFactoryException
     */
    @Override
    public void init(AppView app) throws BeanFactoryException {

        try {
            super.init(app);

            // Inicializar componentes
            setConnection(app.getSession().getConnection());
            // The table must be declared before its columns are added.
            addTable("pos");
            // Each call registers one column and returns it, so a width can be chained. Columns
            // with no width call keep the base class default.
            addColumn(PosColumns.ID, Formats.STRING).setWidth(90);
            addColumn(PosColumns.BRANCH, Formats.STRING);
            addColumn(PosColumns.NAME, Formats.STRING).setWidth(120);
            addColumn(PosColumns.ID_FISCAL, Formats.STRING).setWidth(30);
            addColumn(PosColumns.CONTROL, Boolean.class);
            addColumn(PosColumns.DATABASE, Formats.STRING);
            addColumn(PosColumns.HOST, Formats.STRING).setWidth(90);
            addColumn(PosColumns.PORT, Integer.class).setWidth(60);
            addColumn(PosColumns.USER, Formats.STRING).setWidth(50);
            // The password column uses the PASSWORD format rather than STRING.
            addColumn(PosColumns.PASSWORD, Formats.PASSWORD);
            addColumn(PosColumns.TRX_PATH, Formats.STRING).setWidth(400);
            addColumn(PosColumns.ACTIVE, Boolean.class);

            // Propiedades visuales de las columnas
            getColumn(PosColumns.BRANCH).setVisible(false);
            // BRANCH is hidden but still part of the model, so the insert listener can still set
            // its default value.
            getColumn(PosColumns.NAME).setVisible(true);

            // Rows are ordered by the name column.
            addOrderColumn(getColumn(PosColumns.NAME));

            // Builds the model only after every column and the ordering are set, so the model
            // includes all of them.
            buildTableModel();

            // With auto-resize off, each column keeps its set width, for example 400 pixels for
            // TRX_PATH. A grid wider than the view scrolls horizontally.
            getTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

            setDefaultBar();
            // The filter area is hidden for this editor.
            getFilter().setVisible(false);

            // Runs before each row insert and fills in the key and default values the user may
            // have left blank.
            addTableListener(new InsertListener() {
                @Override
                public boolean beforeInsert(RowData rowData) {
                    String id = JUserDialog.showInputDialog(AppLocal.getIntString("label.inputid"));
                    // An empty answer is replaced by a random UUID string, so every new row still
                    // gets an id.
                    if (id.equals("")) {
                        id = UUID.randomUUID().toString();
                    }
                    // Index 0 is the ID column, because it was added first.
                    rowData.setData(0, id);

                    // Valores por default.
                    if (rowData.getData(PosColumns.BRANCH.getName()) == null) {
                        // Each default is written only when the cell is null, so values the user
                        // has already entered are kept. Here BRANCH defaults to "1".
                        rowData.setData(PosColumns.BRANCH.getName(), "1");
                    }
                    if (rowData.getData(PosColumns.CONTROL.getName()) == null) {
                        rowData.setData(PosColumns.CONTROL.getName(), false);
                    }
                    if (rowData.getData(PosColumns.PORT.getName()) == null) {
                        // PORT defaults to 5432 and ACTIVE defaults to true.
                        rowData.setData(PosColumns.PORT.getName(), 5432);
                    }
                    if (rowData.getData(PosColumns.ACTIVE.getName()) == null) {
                        rowData.setData(PosColumns.ACTIVE.getName(), true);
                    }
                    // Returning true lets the insert go ahead.
                    return true;
                }
            });

            // Clears the dirty flag set during setup, so the freshly loaded grid does not count as
            // an unsaved change.
            getDirtyManager().setDirty(false);
            
            // Ir al primer registro
            fireButtonAction(ActionButtons.FIRST);
            
        } catch (Exception e) {
            // Every setup failure becomes a BeanFactoryException, the only checked exception this
            // method declares.
            throw new BeanFactoryException(e);
        }
    }

    /**
     * Passes the action straight to the base class without changes.
     */
    @Override
    public void fireButtonAction(ActionButtons source) {
        super.fireButtonAction(source);
    }

    /**
     * Passes table model events straight to the base class.
     */
    @Override
    public void fireTableEvents(TableModelEvent e) {
        super.fireTableEvents(e);
    }

}
