/*
 * Swing table model that maps DistributionInfo rows to the columns set up by DistributionTable. It
 * finds each column by its caption string. Most cells are text made by the column's Formats.
 * Delivered shows literal SI or NO, and selection is a Boolean telling whether the row object is
 * in selectedRows. Only the selection column can be edited. Its checkbox adds or removes the row
 * object itself, not its index.
 */
package ar.com.quabedex.pos.sales.distribution;

import ar.com.quabedex.table.JTableGeneral;
import ar.com.quabedex.table.core.JAbstractTableModel;

import java.util.ArrayList;
import java.util.List;

public class DistributionTableModel extends JAbstractTableModel {

    protected List<DistributionInfo> rows;
    /**
     * Holds row objects. With no equals override in DistributionInfo, membership is by object
     * identity.
     */
    protected List<DistributionInfo> selectedRows;

    public DistributionTableModel(JTableGeneral table, List columns, List rows) {
        super(table, columns);
        this.rows = rows;
        this.selectedRows = new ArrayList<>();
    }

    /**
     * Only swaps the reference. Callers fire the change event themselves.
     */
    public void setRows(List rows) {
        this.rows = rows;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {

        String columnName = columns.get(columnIndex).getCaption();

        switch (columnName) {

            case "delivered":
                // Fixed Spanish text, not passed through the column's Formats.
                return rows.get(rowIndex).isDelivered() ? "SI" : "NO";
            case "customer":
                return columns.get(columnIndex).getFormats().formatValue(rows.get(rowIndex).getName());
            case "ticketid":
                return columns.get(columnIndex).getFormats().formatValue(rows.get(rowIndex).getReceiptNumber());
            case "location":
                return columns.get(columnIndex).getFormats().formatValue(rows.get(rowIndex).getAddress());
            case "value":
                return columns.get(columnIndex).getFormats().formatValue(rows.get(rowIndex).getTotal());
            case "selection":
                // Checked by identity. A row object loaded afresh counts as unselected even if an
                // earlier object for the same record was selected.
                return selectedRows.contains(rows.get(rowIndex));

            case "typedelivery":
                return columns.get(columnIndex).getFormats().formatValue(rows.get(rowIndex).getDistributiontypeName());
            case "shift":
                return columns.get(columnIndex).getFormats().formatValue(rows.get(rowIndex).getShiftName());
            case "distributiondate":
                return columns.get(columnIndex).getFormats().formatValue(rows.get(rowIndex).getDistributionDate());

            default:
                // Any caption not listed here shows false.
                return false;
        }
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {

        String columnName = columns.get(columnIndex).getCaption();
        switch (columnName) {
            case "selection":
                // The value comes from the checkbox editor as a Boolean. The cast would fail on
                // any other type.
                if ((Boolean) aValue) {
                    selectedRows.add(rows.get(rowIndex));
                } else {
                    selectedRows.remove(rows.get(rowIndex));
                }
                break;
        }
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        String columnName = columns.get(columnIndex).getCaption();
        switch (columnName) {
            case "selection":
                return true;

            default:
                return false;
        }
    }

    public List getSelectedRows() {
        return selectedRows;
    }

    public List getRows() {
        return rows;
    }

    public void selectAll() {
        // The check compares counts only. For example, with 3 rows and 1 selected, the list
        // becomes a copy of all 3 rows. A second call sees 3 == 3 and clears it. The else branch
        // builds a new list, so a list returned earlier by getSelectedRows no longer follows the
        // selection.
        if (selectedRows.size() == rows.size()) {
            selectedRows.clear();
        } else {
            selectedRows = new ArrayList<>(rows);
        }

        // Redraws every row so all checkboxes show the new state.
        fireTableDataChanged();
    }

}
