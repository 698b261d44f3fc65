/*
 * Edits the rows of the scales_label_format table in a grid with one row per label flag, each
 * holding the flag, the code, value and decimal digit counts and a without-tax switch. init builds
 * the columns and the toolbar, installs the centred numeric renderer through buildTableModel and
 * moves to the first row. On SAVE, each changed row is run through validateRow, which checks the
 * whole grid rather than only that row. If every check passes, deleteScalesLabelFormat runs and
 * every grid row is inserted again as new. NEW and DELETE are handled here and the other buttons
 * go to the superclass, while setActiveButtons keeps button states in step with position, row
 * count and the dirty flag.
 */
package ar.com.quabedex.pos.maintenance;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.data.DataUtils;
import ar.com.quabedex.scale.DataLogicScales;
import ar.com.quabedex.table.ColumnEditor;
import ar.com.quabedex.table.DbTableModel;
import ar.com.quabedex.table.RowData;
import ar.com.quabedex.table.core.ActionButtons;
import ar.com.quabedex.table.core.IntegerEditor;
import ar.com.quabedex.table.data.DataFactory;
import ar.com.quabedex.table.ui.JAbstractEditor;

import com.google.common.base.Strings;
import com.telvozo.data.model.Table;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryException;

import java.awt.Component;
import java.awt.Cursor;
import java.util.HashSet;
import java.util.Objects;
import java.util.UUID;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Editor de Formato de Etiquetas de Balanzas.
 *
 */
public class ScaleLabelFormatEditor extends JAbstractEditor {

    /**
     * One instance is shared by the four integer columns and is attached to them by
     * setNumericRenderers.
     */
    NumericCellRenderer centerNumericRenderer;

    @Override
    public void init(AppView app) throws BeanFactoryException {
        // Any failure during setup is rethrown wrapped in a BeanFactoryException.
        try {
            super.init(app);

            setConnection(app.getSession().getConnection());

            addTable("scales_label_format");
            addColumn(ScaleLabelFormatColumns.ID, Formats.STRING).setWidth(30);
            addColumn(ScaleLabelFormatColumns.FLAG, Formats.INT).setWidth(77);
            addColumn(ScaleLabelFormatColumns.DIGITS_CODE, Formats.INT).setWidth(130);
            addColumn(ScaleLabelFormatColumns.DIGITS_VALUE, Formats.INT).setWidth(130);
            addColumn(ScaleLabelFormatColumns.DIGITS_DECIMALS, Formats.INT).setWidth(130);
            addColumn(ScaleLabelFormatColumns.WITHOUT_TAX, Boolean.class).setWidth(77);

            // The id column stays in the model, where NEW fills it with a random UUID, but it is
            // not shown.
            getColumn(ScaleLabelFormatColumns.ID).setVisible(false);
            getTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

            getTable().getTableHeader().setReorderingAllowed(false);
            getTable().getTableHeader().setResizingAllowed(false);
            // Interactive sorting is off, and rows are ordered by the FLAG column instead.
            useRowSorter(false);
            addOrderColumn(getColumn(ScaleLabelFormatColumns.FLAG));

            // The renderer has to exist before buildTableModel runs, since the overridden
            // buildTableModel(String) attaches it to the numeric columns.
            centerNumericRenderer = new NumericCellRenderer();
            centerNumericRenderer.setHorizontalAlignment(JLabel.CENTER);

            buildTableModel();

            setDefaultBar();
            deactivateButton(ActionButtons.SEARCH);
            getFilter().setVisible(false);
            getTable().getTableHeader().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            // Every model change recomputes the toolbar state. Dirty is then reset so that the
            // freshly loaded rows do not count as unsaved, and FIRST, handled by the superclass,
            // moves to the first row.
            getModel().addTableModelListener(e -> setActiveButtons());
            getDirtyManager().setDirty(false);
            fireButtonAction(ActionButtons.FIRST);
        } catch (Exception e) {
            throw new BeanFactoryException(e);
        }
    }

    @Override
    public String getTitle() {
        return getBundled("title.scale.label.format.editor");
    }

    @Override
    public void activate() {
        getTable().requestFocus();
    }

    @Override
    public DbTableModel buildTableModel(String filter) {
        // After the superclass builds the model, the four integer columns get the centred renderer
        // and their editors are linked to the dirty manager.
        super.buildTableModel(filter);

        setNumericRenderers(ScaleLabelFormatColumns.FLAG,
                            ScaleLabelFormatColumns.DIGITS_CODE,
                            ScaleLabelFormatColumns.DIGITS_VALUE,
                            ScaleLabelFormatColumns.DIGITS_DECIMALS
        );

        return getModel();
    }

    /**
     * Returns false at the first broken rule, after showing a warning or an error. Only the
     * default and the required-field check look at rowData alone. The later checks scan every row
     * of the grid, so one bad row blocks validation of any other row.
     */
    private boolean validateRow(RowData rowData) {
        // A missing without-tax value is stored as false before the required-field check, so an
        // untouched checkbox never blocks saving.
        if (rowData.getData(ScaleLabelFormatColumns.WITHOUT_TAX.getName()) == null) {
            rowData.setData(ScaleLabelFormatColumns.WITHOUT_TAX.getName(), false);
        }

        /* Valida campos obligatorios */
        if (!validateRequiredFields(rowData)) {
            return false;
        }

        /* Prohíbo el uso del mismo flag más de una vez */
        HashSet<Integer> hasSet = new HashSet<>();
        boolean existsFlag = false;

        for (RowData row : getModel().getData()) {
            Integer flag = (Integer) row.getData(ScaleLabelFormatColumns.FLAG.getName());

            if (!hasSet.add(flag)) {
                existsFlag = true;
                break;
            }
        }

        if (existsFlag) {
            XPos.messageWarning(AppLocal.getIntString("message.equal.flag"));
            return false;
        }

        /* Valida flags utilizados */
        if (rowData.getData(ScaleLabelFormatColumns.FLAG.getName()) != null) {
            /* Valida flags < 10 */
            for (int i = 0; i < getTable().getRowCount(); i++) {
                String fieldValue = getTable().getModel().getValueAt(
                        i,
                        getColumnPosition(ScaleLabelFormatColumns.FLAG)
                ).toString();

                if (!Strings.isNullOrEmpty(fieldValue)) {
                    int flag = Integer.parseInt(fieldValue);

                    // One-digit flags: flag 3 is refused if any flag of two or more digits starts
                    // with 3, such as 35, and after that only 3, 4 and 5 are accepted. Negative
                    // values also land in this branch and fail the 3, 4, 5 test.
                    if (flag < 10) {
                        /* Valida el uso de 1 dígito en los flags */
                        for (int i1 = 0; i1 < getTable().getRowCount(); i1++) {
                            String fieldValue1 = getTable().getModel().getValueAt(
                                    i1,
                                    getColumnPosition(ScaleLabelFormatColumns.FLAG)
                            ).toString();

                            if (!Strings.isNullOrEmpty(fieldValue1)) {
                                int secondaryFlag = Integer.parseInt(fieldValue1);

                                /*
                                 * Valida que no se utilize el número de 1 dígito como
                                 * primer dígito de 2 dígitos
                                 */
                                if (secondaryFlag >= 10) {
                                    // Takes the first character of the decimal text, so 35 gives 3
                                    // and 123 gives 1.
                                    int parsedSecondaryFlag = Integer.parseInt(String.valueOf(secondaryFlag).substring(0, 1));

                                    if (parsedSecondaryFlag == flag) {
                                        XPos.messageError(AppLocal.getIntString("message.scale.one.digit.flag.error"));
                                        return false;
                                    }
                                }
                            }
                        }

                        /* Valida flags de 1 solo dígito */
                        /*
                         * Se pueden agregar más números de flag de 1 solo dígito en la condición
                         * validando "&&"
                         */
                        if (flag != 3 && flag != 4 && flag != 5) {
                            XPos.messageError(AppLocal.getIntString("message.scale.one.digit.flags.admitted"));
                            return false;
                        }
                    } else {
                        /* Valida flags >= 10 */
                        /*
                         * Compruebo si el primer dígito esta dentro del rango
                         * recomendado, de lo contrario muestro una advertencia.
                         */
                        /* El primer dígito siempre seria 2 */
                        if (flag < 20 || (flag > 29 && flag <= 99)) {
                            // Flags 10 to 19 and 30 to 99 only raise an information message and
                            // validation goes on, so 15 shows it and still passes. Flags 20 to 29
                            // pass silently.
                            XPos.messageInfo(AppLocal.getIntString("message.scale.two.digits.recommended.flags"));
                        } else if (flag > 99) {
                            // Flags above 99, such as 120, are refused outright.
                            XPos.messageError(AppLocal.getIntString("message.scale.more.than.two.digits.not.allowed"));
                            return false;
                        }
                    }
                }
            }
        }

        /* Valida la suma de flag + primer + segundo número */
        for (RowData row : getModel().getData()) {
            Object flagFieldValue = row.getData(ScaleLabelFormatColumns.FLAG.getName());
            Object codeFieldValue = row.getData(ScaleLabelFormatColumns.DIGITS_CODE.getName());
            Object valueFieldValue = row.getData(ScaleLabelFormatColumns.DIGITS_VALUE.getName());

            // Rows missing any of the three values are skipped in the length check.
            if (flagFieldValue != null && codeFieldValue != null && valueFieldValue != null) {
                String flag = flagFieldValue.toString();

                if (!Strings.isNullOrEmpty(flag)) {
                    int flagLength = flag.length();
                    int pluLength = (int) codeFieldValue;
                    int valueLength = (int) valueFieldValue;

                    // The flag counts by its printed length and the decimal digits are left out.
                    // Flag 21 with 5 code and 5 value digits gives 2+5+5=12 and passes, while flag
                    // 3 with 5 and 5 gives 11 and fails. The casts require the two digit values to
                    // be Integer.
                    int sum = flagLength + pluLength + valueLength;

                    if (sum != 12) {
                        // The message receives the flag, each caption with its length and the
                        // total, so the user can see which part is off.
                        XPos.messageError(AppLocal.getIntString("message.scale.sum.exceed.max.length",
                                                                flag,
                                                                ScaleLabelFormatColumns.FLAG.getCaption(),
                                                                flagLength,
                                                                ScaleLabelFormatColumns.DIGITS_CODE.getCaption(),
                                                                pluLength,
                                                                ScaleLabelFormatColumns.DIGITS_VALUE.getCaption(),
                                                                valueLength,
                                                                sum
                        ));
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * Reports only the first empty column, in enum declaration order, and skips the id, which NEW
     * fills. A value counts as empty when it is null or its text is empty.
     */
    private boolean validateRequiredFields(RowData rowData) {
        for (ScaleLabelFormatColumns column : ScaleLabelFormatColumns.getAllColumns()) {
            String columnName = column.getName();
            String columnCaption = column.getCaption();
            Object dataObj = rowData.getData(columnName);

            String data = dataObj != null ? dataObj.toString() : "";

            /*
             * Compruebo los campos que son obligatorios y los demás que no admiten valores
             * nulos
             */
            if (!Objects.equals(columnName, ScaleLabelFormatColumns.ID.getName()) && data.isEmpty()) {
                XPos.messageWarning(AppLocal.getIntString("message.must.complete") + " " + columnCaption);
                return false;
            }
        }

        return true;
    }

    /**
     * Define los campos de la tabla
     */
    private enum ScaleLabelFormatColumns implements ColumnEditor {
        /**
         * Each constant carries the column name, its localized caption, whether it is editable and
         * whether it is the key. ID is the only key and the only column that cannot be edited.
         */
        ID("id", AppLocal.getIntString("label.id"), false, true),
        FLAG("flag", AppLocal.getIntString("label.flag"), true, false),
        DIGITS_CODE("digits_code", AppLocal.getIntString("label.digits_code"), true, false),
        DIGITS_VALUE("digits_value", AppLocal.getIntString("label.digits_value"), true, false),
        DIGITS_DECIMALS("digits_decimals", AppLocal.getIntString("label.digits_decimals"), true, false),
        WITHOUT_TAX("without_tax", AppLocal.getIntString("label.without_tax"), true, false);

        private final String name;
        private final String caption;
        private final Boolean isEditable;
        private final Boolean isPK;

        /**
         * Devuelve todas las columnas en un array
         *
         * @return Columnas de la tabla.
         */
        public static ScaleLabelFormatColumns[] getAllColumns() {
            // Returns the constants in declaration order, which sets the order of the
            // required-field messages.
            return values().clone();
        }

        /**
         * Devuelve la columna por su nombre.
         *
         * @param name Nombre de la Columna.
         * @return Columna por nombre.
         */
        public static ScaleLabelFormatColumns fromName(String name) {
            // Looks the constant up by its identifier, such as FLAG, not by the column name flag.
            // An unknown name throws IllegalArgumentException.
            return Enum.valueOf(ScaleLabelFormatColumns.class, name);
        }

        ScaleLabelFormatColumns(String name, String caption, Boolean isEditable, Boolean isPK) {
            this.name = name;
            this.caption = caption;
            this.isEditable = isEditable;
            this.isPK = isPK;
        }

        @Override
        public String getName() {
            // The stored name is passed through DataFactory.Utils.parseFieldName, and that result
            // is the key used for RowData lookups and for matching table columns.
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
            // This is the same table name that SAVE uses to read each row's state.
            return "scales_label_format";
        }
    }

    /**
     * Shows a numeric value as its plain text and anything else as blank. If the numeric check
     * throws NumberFormatException, only the digit characters are kept, so 12a would show as 12.
     */
    private class NumericCellRenderer extends DefaultTableCellRenderer {

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

            // The superclass applies colours and the selection look first, and the text is then
            // replaced with the filtered value.
            Component renderer = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

            String parsedValue = "";

            try {
                if (DataUtils.isNumeric(value)) {
                    parsedValue = String.valueOf(value);
                }
            } catch (NumberFormatException ignored) {
                parsedValue = String.valueOf(value).replaceAll("[^0-9]", "");
            }

            ((JLabel) renderer).setText(parsedValue);
            // Each cell render also refreshes the toolbar, so button states follow every repaint
            // of the grid.
            setActiveButtons();
            return renderer;
        }
    }

    /**
     * Matches each requested column to the table columns by name, ignoring case. The cast assumes
     * these columns use IntegerEditor. Linking the editor to the dirty manager connects its edits
     * to the same manager whose flag enables SAVE.
     */
    private void setNumericRenderers(ScaleLabelFormatColumns... columns) {
        for (ScaleLabelFormatColumns column : columns) {
            for (int i = 0; i < getTable().getColumnCount(); i++) {
                if (getTable().getColumnDefinition(i).getName().equalsIgnoreCase(column.getName())) {
                    getTable().getColumnModel().getColumn(i).setCellRenderer(centerNumericRenderer);
                    ((IntegerEditor) getTable().getColumnModel().getColumn(i).getCellEditor()).setDirtyManager(getDirtyManager());
                    getTable().getColumnDefinition(i).setHorizontalAlignment(DefaultTableCellRenderer.CENTER);
                }
            }
        }
    }

    @Override
    public void fireButtonAction(ActionButtons source) {
        switch (source) {
            case SAVE:
                // Commits any cell still being edited, so its value is in the model before
                // validation reads it.
                getTable().stopEditing();

                boolean stop = false;

                // Only new or changed rows trigger validation, but each call checks the whole
                // grid. The first failure stops the save before anything is written.
                for (int i = 0; i < getModel().getRowCount(); i++) {
                    RowData row = getModel().getRow(i);

                    if (row.getState("scales_label_format") != RowData.RowState.NOT_MODIFIED && !validateRow(row)) {
                        stop = true;
                        break;
                    }
                }

                if (!stop) {
                    // Realiza delete
                    DataLogicScales.deleteScalesLabelFormat();

                    int rowCount = getModel().getData().size();

                    for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
                        RowData row = getModel().getRow(rowIndex);

                        for (Table table : getModel().getTableMap().values()) {
                            row.setState(table.getName(), RowData.RowState.NEW);
                        }
                    }
                    // Realiza insert
                    getModel().save();
                    getDirtyManager().setDirty(false);
                    XPos.messageInfo(AppLocal.getIntString("message.scale.save.changes"));
                }
                break;
            case NEW:
                // A new row gets a random UUID as its hidden id. The cursor moves to that row and
                // onto its FLAG cell, so the flag is typed first.
                getModel().addRowExt(UUID.randomUUID().toString());
                getTable().moveLast();
                getTable().changeSelection(getTable().getSelectedRow(), getColumnPosition(ScaleLabelFormatColumns.FLAG), false, false);
                getTable().requestFocusInWindow();
                break;
            case DELETE:
                int idx = getTable().getSelectedIndex();

                // Only row data positions 2 to 5 are inspected, and higher indexes are passed
                // over. String.valueOf turns an empty cell into the text null, which is why that
                // text is also treated as no data.
                boolean dataFound = false; // Indica que al menos un parametro tiene informacion

                if (idx >= 0) {

                    for (int i = 2; i < getTable().getColumnCount(); i++) {
                        if ((i == 2) || (i == 3) || (i == 4) || (i == 5)) {
                            String value = String.valueOf(getModel().getRow(idx).getData(i));
                            if (!Strings.isNullOrEmpty(value) && !value.equals("null")) {
                                dataFound = true;
                                break;
                            }
                        }
                    }
                    // Se pide confirmacion para borrar cuando existen datos en la fila.
                    // Las filas "en blanco" las como no esta confirmado en la base entonces con borrarlas es suficiente.
                    if (dataFound) {
                        if (XPos.confirmDialog("grid.kill.current.row")) {
                            // With a row sorter, the view index is converted to a model index
                            // before deleting.
                            if (getTable().getRowSorter() != null) {
                                int imx = getTable().getRowSorter().convertRowIndexToModel(idx);
                                getModel().deleteRow(imx);
                            } else {
                                getModel().deleteRow(idx);
                            }
                        }
                    } else {
                        getModel().deleteRow(idx);
                    }

                    // The cursor goes back to the same position, whether the row was deleted or
                    // the user declined.
                    getTable().moveTo(idx);
                }
                break;
            default:
                super.fireButtonAction(source);
                break;
        }
    }

    @Override
    public void fireTableEvents(TableModelEvent e) {
        super.fireTableEvents(e);
    }

    @Override
    public void setActiveButtons() {
        // FIRST and PREVIOUS are disabled at the first row, NEXT and LAST at the last, SAVE while
        // nothing is dirty, and DELETE and EXPORT_CSV on an empty grid. Any other button keeps its
        // current state.
        for (ActionButtons a : buttons.keySet()) {
            if (DataUtils.isInList(a, ActionButtons.FIRST, ActionButtons.PREVIOUS)) {
                buttons.get(a).setEnabled(!getTable().isAtBOF());
            } else if (DataUtils.isInList(a, ActionButtons.NEXT, ActionButtons.LAST)) {
                buttons.get(a).setEnabled(!getTable().isAtEOF());
            } else if (DataUtils.isInList(a, ActionButtons.SAVE)) {
                buttons.get(a).setEnabled(getDirtyManager().isDirty());
            } else if (DataUtils.isInList(a, ActionButtons.DELETE, ActionButtons.EXPORT_CSV)) {
                buttons.get(a).setEnabled(getTable().getRowCount() > 0);
            }
        }
    }
}
