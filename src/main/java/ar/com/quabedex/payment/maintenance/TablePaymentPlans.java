/*
 * Shows the payment plans of one payment oid in a single-column, single-selection table that lists
 * each plan's name. The outer table and its inner model share the rows field. fillData swaps in
 * the list returned by XPos.getDataLogicSales().getPaymentPlans, and the model's helpers fire the
 * matching insert, update or delete event after each change to that list. The DirtyManager is
 * added as a model listener only after the first load, so only later changes reach it. Load and
 * delete failures are rethrown as BeanFactoryException.
 */
package ar.com.quabedex.payment.maintenance;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.table.JSTable;
import ar.com.quabedex.table.core.ColumnRenderer;
import ar.com.quabedex.table.core.HeaderRenderer;

import com.telvozo.data.user.DirtyManager;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.BeanFactoryException;

import java.util.LinkedList;
import java.util.List;

import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;

public class TablePaymentPlans extends JSTable {

    /**
     * Read by the inner TableModel for every row count and cell value, and reassigned by both
     * fillData and TableModel.clearAllRows.
     */
    private List<PaymentPlan> rows;

    public TablePaymentPlans(String paymentOid, DirtyManager dirty) {
        // Must be non-null before setModel installs the model, because the model's getRowCount
        // dereferences it.
        this.rows = new LinkedList<PaymentPlan>();

        try {
            setDirty(dirty);

            setModel(new TableModel());
            getTableHeader().setReorderingAllowed(false);
            getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

            // Holds one alignment per column, so its length has to match getColumnCount, which is
            // 1 here; a longer model would index past the array.
            int[] alignments = {SwingConstants.LEFT};
            for (int i = 0; i < getColumnCount(); i++) {
                getTableHeader().getColumnModel().getColumn(i).setHeaderRenderer(new HeaderRenderer(this, alignments[i]));
                getColumnModel().getColumn(i).setCellRenderer(new ColumnRenderer(this, alignments[i]));
            }

            fillData(paymentOid);    //Load data.
            // Registered after fillData, so the insert events of the initial load do not mark
            // anything dirty.
            getModel().addTableModelListener(dirty);
        } catch (Exception e) {
            throw new BeanFactoryException(e);
        }
    }

    public final void fillData(String paymentOid) {
        try {

            TableModel m = (TableModel) getModel();
            // Fires deletion of the old rows while the old size is still known, before the list is
            // replaced.
            m.clearAllRows();

            this.rows = XPos.getDataLogicSales().getPaymentPlans(paymentOid);

            // Announces every row of the freshly loaded list as inserted in a single event.
            m.updateAllRows();

            moveFirst();    //Select the first row if possible.

        } catch (Exception e) {
            throw new BeanFactoryException(e);
        }
    }

    /**
     * Unlike the other mutators, this has no try block, so any exception from the model or
     * moveLast propagates unwrapped.
     */
    public void addRow(PaymentPlan pp) {
        TableModel m = (TableModel) getModel();

        m.appendPlan(pp);
        moveLast();    //Move selection to the last element.
    }

    public void deleteAll() {
        try {
            TableModel m = (TableModel) getModel();

            m.clearAllRows();

        } catch (Exception e) {
            throw new BeanFactoryException(e);    //Rethrow exception to BeanFactoryException.
        }
    }

    public void deleteRow() {
        deleteRow(getSelectedIndex());
    }

    public void deleteRow(int index) {
        try {
            TableModel m = (TableModel) getModel();

            // An int argument selects List.remove(int), which removes by position; an index
            // outside 0..size-1 throws, and the error is wrapped below.
            m.removeRowAt(index);
            moveTo(index);    //Moves to the index.

        } catch (Exception e) {
            throw new BeanFactoryException(e);    //Rethrow exception to BeanFactoryException.
        }
    }

    /**
     * Returns the live list the model reads, not a copy; after clearAllRows or fillData it is a
     * different list object.
     */
    public List<PaymentPlan> getRows() {
        return rows;
    }

    public Boolean isEmpty() {
        return getRows().isEmpty();
    }

    public void refreshRow() {
        refreshRow(getSelectedIndex());
    }

    public void refreshRow(int index) {
        ((TableModel) getModel()).updateRow(index);
    }

    /**
     * The internal AbstractTableModel table.
     */
    private class TableModel extends AbstractTableModel {

        private String[] columnNames = new String[]{
            AppLocal.getIntString("Title.installments")
        };

        @Override
        public String getColumnName(int column) {
            return columnNames[column];
        }

        @Override
        public int getRowCount() {
            return rows.size();
        }

        @Override
        public Class getColumnClass(int c) {
            // The class is taken from the value in row 0 of the requested column.
            return getValueAt(0, c).getClass();
        }

        @Override
        public int getColumnCount() {
            return 1;
        }

        @Override
        /**
         * Returns the value of the cell, depending the column containing it.
         */
        public Object getValueAt(int rowIndex, int columnIndex) {
            Object value = null;

            try {
                switch (columnIndex) {

                    case 0: //Plan name.
                        value = rows.get(rowIndex).getName();
                        break;
                    default:
                        value = "";
                        break;
                }

            } catch (Exception e) {
                throw new BeanFactoryException(e);
            }

            return value;   //Return the column value.
        }

        /**
         * AbstractTableModel.isCellEditable returns false and is not overridden, so table editing
         * never calls this no-op.
         */
        @Override
        /**
         * Cells are read-only; nothing is stored.
         */
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        }

        /////////////INTERNAL METHODS/////////
        public void updateAllRows() {
            if (getRowCount() > 0) {
                // Skipped when empty because the range would be (0, -1); with 3 rows it fires an
                // insert for rows 0 to 2.
                fireTableRowsInserted(0, getRowCount() - 1);
            }
        }

        public void updateRow(int row) {
            fireTableRowsUpdated(row, row);
        }

        public void appendPlan(PaymentPlan pp) {
            rows.add(pp);
            fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
        }

        public void clearAllRows() {
            int last = rows.size();
            // Replaces the list instead of clearing it, so a list obtained earlier from getRows
            // keeps its old contents.
            rows = new LinkedList<PaymentPlan>();
            if (last > 0) {
                fireTableRowsDeleted(0, last - 1);
            }
        }

        public void removeRowAt(int index) {
            rows.remove(index);
            // Fired after the removal so listeners see the shortened row count.
            fireTableRowsDeleted(index, index);
        }
    }
}
