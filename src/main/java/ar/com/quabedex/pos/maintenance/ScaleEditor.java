/*
 * Maintains the scales table in a grid editor. init registers fifteen columns, installs a
 * char-type combo and hooks an insert listener that assigns ids and an update listener on the
 * scales table. On SAVE, each modified row goes through validateRow, and SAVE reaches the base
 * class only when every such row passes. validateRow checks the required fields in a fixed order
 * and stops at the first failure with a warning. Along the way it fills empty boolean flags with
 * false and unlinks categories for scales whose char type is not AUTO_REPORT. loadCharTypeCombo is
 * called again on activate and reload, and does nothing once its editor is in place.
 */
package ar.com.quabedex.pos.maintenance;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.data.DataUtils;
import ar.com.quabedex.scale.DataLogicScales;
import ar.com.quabedex.scale.ScaleCharType;
import ar.com.quabedex.table.ColumnEditor;
import ar.com.quabedex.table.InsertListener;
import ar.com.quabedex.table.RowData;
import ar.com.quabedex.table.UpdateListener;
import ar.com.quabedex.table.core.ActionButtons;
import ar.com.quabedex.table.core.ComboBoxCellRenderer;
import ar.com.quabedex.table.core.ComboBoxEditableCellEditor;
import ar.com.quabedex.table.data.DataFactory;
import ar.com.quabedex.table.ui.JAbstractEditor;

import com.telvozo.basic.BasicException;
import com.telvozo.data.gui.ComboBoxValModel;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableColumn;

public class ScaleEditor extends JAbstractEditor {

    /**
     * Returns false at the first failing check after showing its warning, so the order of checks
     * decides which message the user sees. A value passes the required checks when it is neither
     * null nor the empty string. This is not a pure check: it may write defaults into the row and
     * unlink categories before returning true.
     */
    private boolean validateRow(RowData row) {
        if (row.getData(ScaleColumns.ID_SCALE.getName()) == null || "".equals(row.getData(ScaleColumns.ID_SCALE.getName()))) {
            XPos.messageWarning(AppLocal.getIntString("message.must.complete") + " " + AppLocal.getIntString("label.scale"));
            return false;
        }
        if (row.getData(ScaleColumns.NAME.getName()) == null || "".equals(row.getData(ScaleColumns.NAME.getName()))) {
            XPos.messageWarning(AppLocal.getIntString("message.must.complete") + " " + AppLocal.getIntString("label.name"));
            return false;
        }
        // The duplicate scan covers every row in the model, not only the one being validated, so a
        // repeated idscale anywhere fails this row. For example, rows with "1", "2", "1" fail when
        // the third add returns false. Two rows with a null idscale also count as duplicates.
        HashSet<String> hasSet = new HashSet<>();
        boolean existsIdScale = false;
        for (RowData row_ : this.getModel().getData()) {
            String idScale = (String) row_.getData(ScaleColumns.ID_SCALE.name);
            if (!hasSet.add(idScale) == true) {
                existsIdScale = true;
                break;
            }
        }
        if (existsIdScale) {
            XPos.messageWarning(AppLocal.getIntString("message.equalscales"));
            return false;
        }
        if (row.getData(ScaleColumns.IP.getName()) == null || "".equals(row.getData(ScaleColumns.IP.getName()))) {
            XPos.messageWarning(AppLocal.getIntString("message.must.complete") + " " + AppLocal.getIntString("label.ip"));
            return false;
        }
        if (row.getData(ScaleColumns.TYPE.getName()) == null || "".equals(row.getData(ScaleColumns.TYPE.getName()))) {
            XPos.messageWarning(AppLocal.getIntString("message.must.complete") + " " + AppLocal.getIntString("label.type"));
            return false;
        }
        if (row.getData(ScaleColumns.FLAG.getName()) == null || "".equals(row.getData(ScaleColumns.FLAG.getName()))) {
            XPos.messageWarning(AppLocal.getIntString("message.must.complete") + " " + AppLocal.getIntString("label.flag"));
            return false;
        }
        if (row.getData(ScaleColumns.CHAR_TYPE.getName()) == null || "".equals(row.getData(ScaleColumns.CHAR_TYPE.getName()))) {
            XPos.messageWarning(AppLocal.getIntString("message.must.complete") + " " + AppLocal.getIntString("label.char_type"));
            return false;
        }

        if (row.getData(ScaleColumns.LABEL_TYPE.getName()) == null || "".equals(row.getData(ScaleColumns.LABEL_TYPE.getName()))) {
            XPos.messageWarning(AppLocal.getIntString("message.must.complete") + " " + AppLocal.getIntString("label.label_type"));
            return false;
        }

        // The value is known to be non-null here because the check above has returned on null.
        if (!DataUtils.isNumeric(row.getData(ScaleColumns.LABEL_TYPE.getName()).toString())) {
            XPos.messageWarning(AppLocal.getIntString("message.value.mustbe.numeric") + "  (" + AppLocal.getIntString("label.label_type") + ")");
            return false;
        }

        if (row.getData(ScaleColumns.CODE_BAR_FORMAT.getName()) == null || "".equals(row.getData(ScaleColumns.CODE_BAR_FORMAT.getName()))) {
            XPos.messageWarning(AppLocal.getIntString("message.must.complete") + " " + AppLocal.getIntString("label.codebar_format"));
            return false;
        }
        // Null flags become false so the saved row carries a value. This write happens even if a
        // later check rejects the row.
        if (row.getData(ScaleColumns.PRINT_PACKING_DATE.getName()) == null) {
            row.setData(ScaleColumns.PRINT_PACKING_DATE.getName(), false);
        }
        if (row.getData(ScaleColumns.PRINT_EXPIRATION_DATE.getName()) == null) {
            row.setData(ScaleColumns.PRINT_EXPIRATION_DATE.getName(), false);
        }
        if (row.getData(ScaleColumns.TRANSMISSION_PATH.getName()) == null || "".equals(row.getData(ScaleColumns.TRANSMISSION_PATH.getName()))) {
            XPos.messageWarning(AppLocal.getIntString("message.must.complete") + " " + AppLocal.getIntString("label.transmission_path"));
            return false;
        }

        Object digit_displacement = row.getData(ScaleColumns.DIGIT_DISPLACEMENT.getName());
        if (digit_displacement == null || "".equals(digit_displacement)) {
            XPos.messageWarning(AppLocal.getIntString("message.must.complete") + " " + AppLocal.getIntString("label.digit_displacement"));
            return false;
        }
        // Only 0, 1 or 2 are accepted. A value of 3, for example, fails all three comparisons and
        // shows the allowed-values warning.
        try {
            if ((int) digit_displacement != 0 && (int) digit_displacement != 1 && (int) digit_displacement != 2) {
                XPos.messageWarning(AppLocal.getIntString("message.digit_displacement.values"));
                return false;
            }
        } catch (java.lang.NumberFormatException nfe) {
            XPos.messageWarning(AppLocal.getIntString("message.digit_displacement.values"));
            return false;
        }
        if (row.getData(ScaleColumns.ACTIVE.getName()) == null) {
            row.setData(ScaleColumns.ACTIVE.getName(), false);
        }
        if (row.getData(ScaleColumns.FILENAME.getName()) == null || "".equals(row.getData(ScaleColumns.FILENAME.getName()))) {
            XPos.messageWarning(AppLocal.getIntString("message.must.complete") + " " + AppLocal.getIntString("label.filename"));
            return false;
        }

        // Scales whose char type is not AUTO_REPORT have their category links removed here. This
        // happens only after all the fields above have been checked.
        if (!ScaleCharType.AUTO_REPORT.name().equals(row.getData(ScaleColumns.CHAR_TYPE.getName()))) {
            // String.valueOf turns the row id into text for the call. A row without an id would
            // pass "null".
            DataLogicScales.disassociateScaleCategories(String.valueOf(row.getData(ScaleColumns.ID.getName())));
        }
        return true;
    }

    /**
     * Maps each scales column to its data key, caption and flags. Only ID is a primary key, and
     * only ID is not editable. getTable returns "scales" for every constant.
     */
    private static enum ScaleColumns implements ColumnEditor {

        ID("id", AppLocal.getIntString("label.id"), false, true),
        ID_SCALE("idscale", AppLocal.getIntString("label.scale"), true, false),
        NAME("name", AppLocal.getIntString("label.name"), true, false),
        IP("ip", AppLocal.getIntString("label.ip"), true, false),
        TYPE("type", AppLocal.getIntString("label.type"), true, false),
        FLAG("flag", AppLocal.getIntString("label.flag"), true, false),
        CHAR_TYPE("char_type", AppLocal.getIntString("label.char_type"), true, false),
        LABEL_TYPE("label_type", AppLocal.getIntString("label.label_type"), true, false),
        CODE_BAR_FORMAT("codebar_format", AppLocal.getIntString("label.codebar_format"), true, false),
        PRINT_PACKING_DATE("print_packingdate", AppLocal.getIntString("label.print_packingdate"), true, false),
        PRINT_EXPIRATION_DATE("print_expirationdate", AppLocal.getIntString("label.print_expirationdate"), true, false),
        TRANSMISSION_PATH("transmission_path", AppLocal.getIntString("label.transmission_path"), true, false),
        FILENAME("filename", AppLocal.getIntString("label.filename"), true, false),
        DIGIT_DISPLACEMENT("digit_displacement", AppLocal.getIntString("label.digit_displacement"), true, false),
        ACTIVE("active", AppLocal.getIntString("label.active"), true, false);

        private final String name;
        private final String caption;
        private final Boolean isEditable;
        private final Boolean isPK;

        /**
         * Returns a copy of the constants in declaration order.
         */
        public static ScaleColumns[] getAll() {
            return ScaleColumns.values().clone();
        }

        /**
         * Looks up by the Java constant name such as "ID_SCALE", not by the column key "idscale".
         * An unknown name throws IllegalArgumentException.
         */
        public static ScaleColumns fromName(String name) {
            return Enum.valueOf(ScaleColumns.class, name);
        }

        private ScaleColumns(String name, String caption, Boolean isEditable, Boolean isPK) {
            this.name = name;
            this.caption = caption;
            this.isEditable = isEditable;
            this.isPK = isPK;
        }

        @Override
        public String getName() {
            // The key goes through DataFactory.Utils.parseFieldName. Row data lookups in
            // validateRow and the insert listener use this parsed name.
            return DataFactory.Utils.parseFieldName(name);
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

        @Override
        public String getTable() {
            return ("scales");
        }
    }

    @Override
    public String getTitle() {
        return (getBundled("title.scale.editor"));
    }

    @Override
    public void activate() {
        // Called on every activation. If the combo editor is already installed, only the focus
        // request has an effect.
        loadCharTypeCombo();
        getTable().requestFocus();
    }

    @Override
    public void init(AppView app) throws BeanFactoryException {
        // Any failure during setup, including from the base init or the database calls, is
        // rethrown wrapped in BeanFactoryException.
        try {
            super.init(app);
            this.setConnection(app.getSession().getConnection());
            this.addTable("scales");

            // The order of addColumn calls sets the model column order. The insert listener writes
            // the id to index 0, which relies on ID being added first.
            this.addColumn(ScaleColumns.ID, Formats.STRING).setWidth(90);
            this.addColumn(ScaleColumns.ID_SCALE, Formats.STRING).setWidth(90);
            this.addColumn(ScaleColumns.NAME, Formats.STRING).setWidth(140);
            this.addColumn(ScaleColumns.IP, Formats.STRING).setWidth(80);
            this.addColumn(ScaleColumns.TYPE, Formats.STRING).setWidth(50);
            this.addColumn(ScaleColumns.FLAG, Formats.STRING).setWidth(80);
            this.addColumn(ScaleColumns.CHAR_TYPE, Formats.STRING).setWidth(130);
            this.addColumn(ScaleColumns.LABEL_TYPE, Formats.STRING).setWidth(110);
            this.addColumn(ScaleColumns.CODE_BAR_FORMAT, Formats.STRING).setWidth(110);
            this.addColumn(ScaleColumns.PRINT_PACKING_DATE, Boolean.class).setWidth(110);
            this.addColumn(ScaleColumns.PRINT_EXPIRATION_DATE, Boolean.class).setWidth(110);
            this.addColumn(ScaleColumns.TRANSMISSION_PATH, Formats.STRING).setWidth(150);
            this.addColumn(ScaleColumns.FILENAME, Formats.STRING).setWidth(130);
            this.addColumn(ScaleColumns.DIGIT_DISPLACEMENT, Formats.INT).setWidth(90);
            this.addColumn(ScaleColumns.ACTIVE, Boolean.class);

            // ID is hidden from view but stays in the model, so it is still loaded and saved with
            // each row.
            this.getColumn(ScaleColumns.CHAR_TYPE).setDataType(JComboBox.class);
            this.getColumn(ScaleColumns.ID).setVisible(false);

            // Rows are ordered by name. The model must be built before loadCharTypeCombo, which
            // finds the char type column in the JTable by its caption.
            this.addOrderColumn(this.getColumn(ScaleColumns.NAME));
            this.buildTableModel();

            loadCharTypeCombo();

            // With auto resize off, the widths set above are kept and the grid scrolls
            // horizontally instead of squeezing columns.
            this.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            this.setDefaultBar();
            this.deactivateButton(ActionButtons.SEARCH);
            this.getFilter().setVisible(false);

            // For a row with no id, the next value of SCALES.ID is fetched. If that fails, the
            // error is logged and the id falls back to "0". Returning true lets the insert go
            // ahead.
            this.addTableListener((InsertListener) (RowData row) -> {
                if (row.getData(ScaleColumns.ID.getName()) == null) {
                    String id = "0";
                    try {
                        id = XPos.getDataLogicSales().getNext("SCALES", "ID");
                    } catch (BasicException ex) {
                        Logger.getLogger(ScaleEditor.class.getName()).log(Level.SEVERE, null, ex);
                    }
                    row.setData(0, id);
                }
                return true;
            });
            // Registered for the scales table. It passes the row's idscale to
            // DataLogicScales.temporaryIdScaleUpdate and returns true so the update continues.
            this.getModel().addListener((UpdateListener) (RowData row) -> {
                String idScale = (String) row.getData(ScaleColumns.ID_SCALE.name);
                DataLogicScales.temporaryIdScaleUpdate(idScale);
                return true;
            }, ScaleColumns.ID_SCALE.getTable());

            // Clears the dirty flag so the initial load does not count as unsaved work. FIRST then
            // goes through the overridden fireButtonAction, which passes it to the base class.
            this.getDirtyManager().setDirty(false);
            this.fireButtonAction(ActionButtons.FIRST);
        } catch (Exception e) {
            throw new BeanFactoryException(e);
        }
    }

    /**
     * Installs a combo box editor with the scale char types on the char type
     * column, unless one is already installed.
     */
    public void loadCharTypeCombo() {
        // The column is found by caption, so a caption change must stay in step with
        // ScaleColumns.CHAR_TYPE.
        final TableColumn tc;
        tc = this.getTable().getColumn(ScaleColumns.CHAR_TYPE.getCaption());
        // The instanceof guard makes repeat calls harmless and keeps an existing editor, with any
        // edit in progress, in place.
        if (!(tc.getCellEditor() instanceof ComboBoxEditableCellEditor)) {

            List<String> list = new ArrayList<>();
            // Options are the ScaleCharType constant names in declaration order. The same list
            // feeds both the editor and the renderer, so both show the same values.
            for (ScaleCharType sct : ScaleCharType.values()) {
                list.add(sct.name());
            }
            ComboBoxValModel<String> comboBoxValModel = new ComboBoxValModel<>(list);
            JComboBox<String> combo = new JComboBox<>();
            combo.setModel(comboBoxValModel);
            // An editable combo also accepts typed text that is not in the list.
            combo.setEditable(true);
            tc.setCellEditor(new ComboBoxEditableCellEditor(combo));
            tc.setCellRenderer(new ComboBoxCellRenderer(list));
        }
    }

    @Override
    public void fireButtonAction(ActionButtons source) {
        boolean stop;
        switch (source) {
            case SAVE:
                // Commits any cell still being edited so the typed value is what gets validated.
                this.getTable().stopEditing();
                stop = false;
                // Only rows whose state for "scales" is not NOT_MODIFIED are validated. The first
                // failure ends the loop and nothing is passed to the base save.
                for (int i = 0; i < this.getModel().getRowCount(); i++) {
                    RowData row = this.getModel().getRow(i);
                    if ((row.getState("scales")) != RowData.RowState.NOT_MODIFIED) {
                        if (!validateRow(row)) {
                            stop = true;
                            break;
                        }
                    }
                }
                if (!stop) {
                    super.fireButtonAction(source);
                }
                break;
            case NEW:
                // With unsaved changes, the user is asked whether to save first. Declining cancels
                // the NEW entirely. Accepting runs the SAVE branch and then adds the new row
                // whether or not that save passed validation.
                if (this.getDirtyManager().isDirty()) {
                    if (XPos.confirmDialog("message.scale.editor.save")) {
                        this.fireButtonAction(ActionButtons.SAVE);
                    } else {
                        break;
                    }
                }
                super.fireButtonAction(ActionButtons.NEW);
                break;
            case RELOAD:
                // Reinstalls the char type combo after reloading. The guard in loadCharTypeCombo
                // skips it if the editor is still present.
                super.fireButtonAction(ActionButtons.RELOAD);
                loadCharTypeCombo();
                break;
            default:
                super.fireButtonAction(source);
        }
    }

    @Override
    public void fireTableEvents(TableModelEvent e) {
        // Forwards every event to the base class unchanged.
        super.fireTableEvents(e);
    }
}
