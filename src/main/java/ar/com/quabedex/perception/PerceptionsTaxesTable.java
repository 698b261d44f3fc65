/*
 * Edits, in a two-column Swing table, the taxes tied to one perception id, where each Row holds an
 * optional PerceptionsTaxes with a tax id and a rate. loadData fills rows from DataLogicSales.
 * setRenderer loads the tax choices into an id map and a combo editor. The inner TableModel reads
 * and writes rows through that map, keyed by each column's caption. Adding, removing or editing a
 * row marks the shared dirty flag; tax or rate edits and row removals also call the single
 * registered listener, and getTaxesList returns the chosen taxes.
 */
package ar.com.quabedex.perception;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.data.DataUtils;
import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.table.ColumnDefinition;
import ar.com.quabedex.table.JTableGeneral;
import ar.com.quabedex.table.JTableGeneralSecondary;
import ar.com.quabedex.table.core.ComboBoxCellEditor;
import ar.com.quabedex.table.core.ComboBoxCellRenderer;
import ar.com.quabedex.table.core.JAbstractTableModel;

import com.telvozo.basic.BasicException;
import com.telvozo.data.gui.ComboBoxValModel;
import com.telvozo.data.gui.ObjectInfo;
import com.telvozo.data.loader.SentenceList;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.DataLogicSales;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;

public class PerceptionsTaxesTable extends JTableGeneralSecondary {

    /**
     * Model data, where model row i is rows.get(i); updateRows replaces it wholesale, while
     * addRow, removeRow and the editors change it in place.
     */
    private List<Row> rows = new ArrayList<>();
    private final DataLogicSales dlSales = InjectorHolder.getInstance(DataLogicSales.class);
    private final String perceptionId;
    /**
     * Obtained in the constructor but queried only when setRenderer runs.
     */
    private final SentenceList comboTaxesSentenceList;
    /**
     * Holds a single listener; addListenerChangeTaxes replaces any earlier one.
     */
    private ActionListener listenerChangeTaxes;
    /**
     * Maps tax id to ObjectInfo and is built in setRenderer; it is null until then, and getValueAt
     * needs it for any row that has a tax.
     */
    private Map<String, ObjectInfo> perceptionsTaxesMap;

    public PerceptionsTaxesTable(final String perceptionId) {
        this.perceptionId = perceptionId;

        // The captions "tax" and "rate" are the keys the TableModel switches on, and the order
        // matters: setRenderer takes the tax column as index 0 and decorateColumns takes the rate
        // column as index 1.
        columns.add(new ColumnDefinition.Builder(AppLocal.getIntString("label.dutyname"))
                .caption("tax")
                .Width(180)
                .horizontalAlignment(SwingConstants.LEFT)
                .fontSize(12)
                .editable(false)
                .dataType(JComboBox.class)
                .build());

        // Rate
        columns.add(new ColumnDefinition.Builder(AppLocal.getIntString("label.dutyrate"))
                .caption("rate")
                .Width(83)
                .alignment(ColumnDefinition.Alignment.RIGHT)
                .fontSize(12)
                .editable(true)
                .dataType(String.class)
                .build());

        this.comboTaxesSentenceList = this.dlSales.getIVATaxList();

        setAutoResizeMode(AUTO_RESIZE_ALL_COLUMNS);
    }

    /**
     * Skips rows with no tax chosen, so three rows with one left blank give two entries; the
     * entries are the objects held by the rows themselves.
     */
    public List<PerceptionsTaxes> getTaxesList() {
        final List<PerceptionsTaxes> list = new ArrayList<>();
        for (Row row : rows) {
            if (row.getPerceptionsTaxes() != null) {
                list.add(row.getPerceptionsTaxes());
            }
        }
        return list;
    }

    public void addListenerChangeTaxes(final ActionListener listenrer) {
        this.listenerChangeTaxes = listenrer;
    }

    /**
     * Holds one table line; perceptionsTaxes stays null until a tax is picked in the combo, and
     * such rows are skipped by getTaxesList, existsTax and the rate column.
     */
    public static class Row {

        private PerceptionsTaxes perceptionsTaxes;

        public Row() {
        }

        public Row(PerceptionsTaxes perceptionsTaxes) {
            this.perceptionsTaxes = perceptionsTaxes;
        }

        public PerceptionsTaxes getPerceptionsTaxes() {
            return perceptionsTaxes;
        }

        public void setPerceptionsTaxes(PerceptionsTaxes perceptionsTaxes) {
            this.perceptionsTaxes = perceptionsTaxes;
        }
    }

    @Override
    protected void decorateColumns() {
        super.decorateColumns();

        // Index 1 is the rate column, so its definition width of 83 is applied after the base
        // decoration.
        final ColumnDefinition column = columns.get(1);
        TableColumn tableColumn = getColumnModel().getColumn(1);
        tableColumn.setWidth(column.getWidth());
    }

    @Override
    protected void setRenderer() {
        super.setRenderer();

        // If the query fails the list stays empty: the combo offers no taxes and the map holds
        // only the empty id.
        List<ObjectInfo> taxesList = new ArrayList<>();
        try {
            taxesList = this.comboTaxesSentenceList.list();
        } catch (BasicException ignored) {
        }

        this.perceptionsTaxesMap = new HashMap<>();
        // An empty tax id resolves to null, the same result get gives for an id missing from the
        // list.
        this.perceptionsTaxesMap.put("", null);
        for (ObjectInfo oi : taxesList) {
            this.perceptionsTaxesMap.put(oi.getID(), oi);
        }


        // The editor, the renderer and the map share the same ObjectInfo list, so a value the
        // combo commits is an ObjectInfo, which setValueAt casts to read its id.
        final ComboBoxValModel comboTaxesModel = new ComboBoxValModel<>(taxesList);

        int index = getColumnIndex(columns.get(0).getName());
        TableColumn tableColumn = getColumnModel().getColumn(index);
        tableColumn.setWidth(columns.get(0).getWidth());
        tableColumn.setCellEditor(new ComboBoxCellEditor(new JComboBox<>(comboTaxesModel)));
        tableColumn.setCellRenderer(new ComboBoxCellRenderer(taxesList));

    }

    /**
     * No sorter is set here; removeRow indexes rows by the selected view row, which matches the
     * list position only while rows stay unsorted.
     */
    @Override
    protected void setRowSorter() {
    }

    @Override
    protected void setTableModel() {
        setModel(new TableModel(this, columns));
    }

    @Override
    protected void updateRows(final List rows) {
        // The raw list is stored as given, not copied, and its elements must be Row; this path
        // touches neither the dirty flag nor the listener.
        this.rows = rows;
        ((TableModel) getModel()).fireTableDataChanged();
    }

    @Override
    public List getRows() {
        return rows;
    }

    @Override
    public void clear() {
        rows.clear();
    }

    @Override
    public void loadData() throws BasicException {
        // On failure the table is emptied before rethrowing, so rows from an earlier load are not
        // left showing while the caller still gets the error.
        try {
            updateRows(dlSales.getPerceptionTaxesRowList(perceptionId));
        } catch (BasicException ex) {
            updateRows(new ArrayList<>());
            throw ex;
        }
    }

    /**
     * Appends a Row with no tax, marks dirty and selects it; the listener isn't called, as a blank
     * row adds nothing to getTaxesList.
     */
    public void addRow() {
        rows.add(new Row());
        getDirty().setDirty(true);
        ((TableModel) getModel()).fireTableDataChanged();
        setSelectedIndex(rows.size() - 1);
    }

    /**
     * A selection of -1 means nothing is selected, and then nothing happens. Otherwise the same
     * index is reselected, now holding the next row, or the new last row if the removed one was
     * last: removing index 2 of 3 rows selects index 1, and removing index 0 selects the former
     * index 1.
     */
    public void removeRow() {
        int index = this.getSelectedRow();
        if (index != -1) {
            this.rows.remove(index);
            getDirty().setDirty(true);
            ((TableModel) getModel()).fireTableDataChanged();
            fireValueChanged();
            if (!rows.isEmpty()) {
                if (index < rows.size()) {
                    this.setSelectedIndex(index);
                } else {
                    this.setSelectedIndex(rows.size() - 1);
                }
            }
        }
    }

    /**
     * Goes through updateRows, so unlike removeRow it neither marks dirty nor calls the listener.
     */
    public void removeAllRows() {
        updateRows(new ArrayList<>());
    }

    /**
     * The listener receives a null event, so it cannot rely on the event's source or command.
     */
    private void fireValueChanged() {
        if (listenerChangeTaxes != null) {
            listenerChangeTaxes.actionPerformed(null);
        }
    }

    /**
     * True when a row other than rowIndex already holds taxId; skipping rowIndex lets a row commit
     * its own tax again, and blank rows never match.
     */
    protected boolean existsTax(final int rowIndex, final String taxId) {
        int index = 0;
        for (Row row : rows) {
            if (index != rowIndex) {
                if (row.getPerceptionsTaxes() != null && row.getPerceptionsTaxes().getTaxId().equals(taxId)) {
                    return true;
                }
            }
            index++;
        }
        return false;
    }

    /**
     * On a duplicate, shows a warning and returns false, and setValueAt then leaves the row as it
     * was.
     */
    protected boolean validTax(final int rowIndex, final String taxId) {
        if (existsTax(rowIndex, taxId)) {
            XPos.messageWarning(AppLocal.getIntString("message.notwoivascanbethesame"));
            return false;
        }
        return true;
    }

    /**
     * Chooses the behavior of each column by its caption, not by its position.
     */
    private class TableModel extends JAbstractTableModel {

        public TableModel(final JTableGeneral table, final List columns) {
            super(table, columns);
        }

        @Override
        public Object getValueAt(final int rowIndex, final int columnIndex) {

            String columnName = columns.get(columnIndex).getCaption();
            Object value = null;

            switch (columnName) {
                case "tax": {
                    if (rows.get(rowIndex).getPerceptionsTaxes() != null) {
                        // An id missing from the map gives null.
                        value = perceptionsTaxesMap.get(rows.get(rowIndex).getPerceptionsTaxes().getTaxId());
                    }
                    break;
                }
                case "rate":
                    if (rows.get(rowIndex).getPerceptionsTaxes() != null) {
                        final PerceptionsTaxes pt = rows.get(rowIndex).getPerceptionsTaxes();
                        // The stored rate is divided by 100 before percent formatting, so a rate
                        // of 21 is passed as 0.21.
                        value = Formats.PERCENT.formatValue(pt.getRate() / 100.0);
                    }
                    break;
            }
            return value;
        }

        @Override
        public void setValueAt(final Object aValue, final int rowIndex, final int columnIndex) {

            String columnName = columns.get(columnIndex).getCaption();

            switch (columnName) {
                case "tax": {
                    // A null value, or a tax already used in another row, leaves the row
                    // unchanged. A valid choice replaces the row's PerceptionsTaxes with a new one
                    // holding only the tax id, so the earlier object and its rate are no longer
                    // referenced.
                    if (aValue != null && validTax(rowIndex, ((ObjectInfo) aValue).getID())) {
                        final PerceptionsTaxes pt = new PerceptionsTaxes();
                        pt.setTaxId(((ObjectInfo) aValue).getID());

                        rows.get(rowIndex).setPerceptionsTaxes(pt);
                        fireValueChanged();
                        getDirty().setDirty(true);
                    }
                    break;
                }
                case "rate": {
                    if (DataUtils.isNumeric(aValue)) {
                        if (rows.get(rowIndex).getPerceptionsTaxes() != null) {
                            // The typed number is stored as is: entering 21 stores 21, which
                            // getValueAt divides by 100 for display.
                            double parsedValue = Double.parseDouble(aValue.toString());
                            rows.get(rowIndex).getPerceptionsTaxes().setRate(parsedValue);
                        }
                        fireValueChanged();
                        getDirty().setDirty(true);
                    }
                    break;
                }
            }
            // Runs on every call, including a rejected tax, so the row is redrawn from the
            // unchanged model.
            fireTableRowsUpdated(rowIndex, rowIndex);
        }

        @Override
        public boolean isCellEditable(final int rowIndex, final int columnIndex) {
            String columnName = columns.get(columnIndex).getCaption();
            boolean isEditable = false;
            switch (columnName) {
                case "tax":
                    // The tax cell is always editable here, whatever the column definition says.
                    isEditable = true;
                    break;
                case "rate":
                    // The rate lives on the row's PerceptionsTaxes, so it can be edited only once
                    // a tax is chosen.
                    isEditable = rows.get(rowIndex).getPerceptionsTaxes() != null;
                    break;
            }
            return isEditable;
        }
    }
}
