/*
 * Base table for cash control lists, whose rows each carry a name, a quantity and an amount,
 * loaded from a list provider that subclasses set. loadData replaces the row list and refreshes
 * the model, and the model formats each of the three columns with its column format. Quantity and
 * amount totals are summed over the current rows.
 */
package ar.com.quabedex.pos.cashcontrol;

import ar.com.quabedex.table.JTableGeneral;
import ar.com.quabedex.table.core.JAbstractTableModel;

import com.telvozo.basic.BasicException;
import com.telvozo.data.user.ListProviderCreator;

import java.util.ArrayList;
import java.util.List;

public abstract class JTableCashControl extends JTableGeneral {

    protected List<InfoTableCashControl> rows = new ArrayList<>();

    protected ListProviderCreator listProvider;

    /**
     * Creates the model first, then sets the sorter, header, columns and renderer in this order.
     */
    @Override
    public void init() {
        setTableModel();
        setRowSorter();
        decorateHeader();
        decorateColumns();
        setRenderer();
    }

    @Override
    public void loadData() throws BasicException {
        try {
            // On a load error the table is emptied, so no rows from an earlier load are shown, and
            // the error is rethrown to the caller.
            updateRows(listProvider.loadData());
        } catch (BasicException ex) {
            updateRows(new ArrayList<>());
            throw ex;
        }
    }

    @Override
    protected void setTableModel() {
        setModel(new TableModelGeneral(this, columns));
    }

    @Override
    public void updateRows(List rows) {
        // Holds the given list itself rather than a copy, and then notifies the model so the view
        // redraws.
        this.rows = rows;
        ((TableModelGeneral) getModel()).fireTableDataChanged();
    }

    @Override
    public List getRows() {
        return this.rows;
    }

    @Override
    public void clear() {
    }

    /**
     * Sums getQty() over all rows; for rows with 2.0 and 3.5 it returns 5.5, and for no rows it
     * returns 0.0.
     */
    public Double getQtyTotal() {
        Double qty = 0.0;
        for (InfoTableCashControl info : rows) {
            qty += info.getQty();
        }
        return qty;
    }

    public Double getAmountTotal() {
        Double amount = 0.0;
        for (InfoTableCashControl info : rows) {
            amount += info.getAmount();
        }
        return amount;
    }

    protected class TableModelGeneral extends JAbstractTableModel {

        public TableModelGeneral(JTableGeneral table, List columns) {
            super(table, columns);
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            // Columns 0 to 2 map to name, quantity and amount; any other index yields an empty
            // string.
            switch (columnIndex) {
                case 0: // name
                    return columns.get(columnIndex).getFormats().formatValue(JTableCashControl.this.rows.get(rowIndex).getName());
                case 1: // qty
                    return columns.get(columnIndex).getFormats().formatValue(JTableCashControl.this.rows.get(rowIndex).getQty());
                case 2: // amount
                    return columns.get(columnIndex).getFormats().formatValue(JTableCashControl.this.rows.get(rowIndex).getAmount());
                default:
                    return "";
            }
        }
    }
}
