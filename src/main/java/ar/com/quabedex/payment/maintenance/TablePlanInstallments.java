/*
 * Lists the installments of one plan as an editable table of installment number, percent and
 * active flag, loaded from XPos.getDataLogicSales().getPlanInstallments. The outer table and the
 * inner model share the rows field. fillData swaps in a new list, and the model fires a row event
 * after each change to it; the DirtyManager listens only after the first load. Edits arrive
 * through setValueAt, which converts the entered value, writes it into the matching
 * PlanInstallment and fires a change event. addRow numbers each new installment one above the
 * current maximum.
 */
package ar.com.quabedex.payment.maintenance;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.data.DataUtils;
import ar.com.quabedex.table.JSTable;

import com.telvozo.data.user.DirtyManager;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.BeanFactoryException;

import java.util.LinkedList;
import java.util.List;

import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;

public class TablePlanInstallments extends JSTable {

    /**
     * Read by the inner TableModel for row counts and cells, and reassigned by fillData and by
     * TableModel.clearAllRows.
     */
    private List<PlanInstallment> rows;

    public TablePlanInstallments(String planOid, DirtyManager dirty) {
        // Set before setModel, since the model's getRowCount dereferences this field as soon as
        // the table queries it.
        this.rows = new LinkedList<PlanInstallment>();

        try {
            setDirty(dirty);

            setModel(new TableModel());
            getTableHeader().setReorderingAllowed(false);
            getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

            fillData(planOid);    //Load data.
            // Added after the initial load, so only edits and later row changes notify the
            // DirtyManager.
            getModel().addTableModelListener(dirty);

            //Custom editor for every column but the last.
            TableColumnModel tcm = getColumnModel();
            // The bound is getColumnCount() - 1, so with three columns only the installment and
            // percent columns get a JTableCellEditor; the active column keeps the table's default
            // editor.
            for (int i = 0; i < getModel().getColumnCount() - 1; i++) {

                tcm.getColumn(i).setCellEditor(new JTableCellEditor());

            }
        } catch (Exception e) {
            throw new BeanFactoryException(e);
        }
    }

    public final void fillData(String planOid) {
        try {

            TableModel m = (TableModel) getModel();
            // Fires deletion of the old rows before the field is pointed at the newly loaded list.
            m.clearAllRows();

            this.rows = XPos.getDataLogicSales().getPlanInstallments(planOid);

            // Announces all loaded rows as one insert event.
            m.updateAllRows();

            moveFirst();    //Select the first row if possible.

        } catch (Exception e) {
            throw new BeanFactoryException(e);
        }
    }

    public void addRow(PlanInstallment pi) {
        TableModel m = (TableModel) getModel();

        int maxValue = 0;

        // Finds the highest installment number in the current rows; with an empty table maxValue
        // stays 0 and the new row becomes installment 1.
        for (PlanInstallment row : getRows()) {
            if (row.getInstallment() > maxValue) {
                maxValue = row.getInstallment();
            }
        }

        // Numbers are not gap-filled: with existing installments 1, 2 and 5 the new row gets 6.
        pi.setInstallment(maxValue + 1);  //increases on one to the current max value.
        m.appendInstallment(pi);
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

            // Positional removal through List.remove(int); an index outside 0..size-1 throws and
            // is rethrown as BeanFactoryException.
            m.removeRowAt(index);
            moveTo(index);    //Moves to the index.

        } catch (Exception e) {
            throw new BeanFactoryException(e);
        }
    }

    /**
     * Hands out the live list the model reads, not a copy.
     */
    public List<PlanInstallment> getRows() {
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
            AppLocal.getIntString("plan.installment"),
            AppLocal.getIntString("plan.percent"),
            AppLocal.getIntString("plan.active")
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
            // The class is taken from the value in row 0 of that column.
            return getValueAt(0, c).getClass();
        }

        @Override
        public int getColumnCount() {
            return columnNames.length;
        }

        @Override
        /**
         * Returns the value of the cell, depending the column containing it.
         */
        public Object getValueAt(int rowIndex, int columnIndex) {
            Object value = null;

            try {
                switch (columnIndex) {

                    case 0: //Installment number.
                        value = rows.get(rowIndex).getInstallment();
                        break;
                    case 1: //Percent.
                        // The stored fraction is formatted for display; the stored value is 0.25
                        // for an entry of 25, because setValueAt divides by 100.
                        value = Formats.PERCENT.formatValue(rows.get(rowIndex).getPercent());
                        break;
                    case 2: //Active flag.
                        value = rows.get(rowIndex).isActive();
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

        @Override
        /**
         * Sets the value of the cell, depending the column containing it.
         */
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {

            try {
                switch (columnIndex) {
                    case 0: //Installment number.
                        // The value is parsed to a Double, with 0.0 passed as the default
                        // argument, and only its integer part is kept; an entry of 3.7 goes
                        // through getIntegerPart before being stored.
                        rows.get(rowIndex).setInstallment(DataUtils.getIntegerPart(DataUtils.parseDouble(aValue, Double.valueOf(0.0))));
                        // The event covers the table's selected row, not rowIndex, in the
                        // installment column.
                        fireTableChanged(new TableModelEvent(this, getSelectedIndex(), getSelectedIndex(), 0));
                        break;
                    case 1: //Percent, stored as a fraction; zero becomes 100%.
                        // Takes the absolute value first, so an entry of -12.5 is treated as 12.5.
                        double iValue = Math.abs(DataUtils.parseDouble(aValue, Double.valueOf(0.0)).doubleValue());
                        // Worked example: 12.5 becomes 0.125, 100 becomes 1.0, and 0 becomes 1.
                        rows.get(rowIndex).setPercent(Math.abs(iValue == 0 ? 1 : iValue / 100));
                        fireTableChanged(new TableModelEvent(this, getSelectedIndex(), getSelectedIndex(), 1));
                        break;
                    case 2: //Active flag.
                        // Boolean.parseBoolean yields true only for the text "true" in any letter
                        // case; any other text gives false, and a null aValue fails on toString
                        // and is rethrown below.
                        rows.get(rowIndex).setActive(Boolean.parseBoolean(aValue.toString()));
                        fireTableChanged(new TableModelEvent(this, getSelectedIndex(), getSelectedIndex(), 4));
                        break;
                    default:
                        break;
                }

            } catch (Exception e) {
                throw new BeanFactoryException(e);
            }
        }

        /**
         *  Returns true regardless of parameter values.
         *
         * @param   rowIndex     the row whose value to be queried.
         * @param   columnIndex  the column whose value to be queried.
         *
         * @return  true.
         */
        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // Every cell accepts edits; setValueAt does the per-column conversion.
            return true;
        }

        /////////////INTERNAL METHODS/////////
        public void updateAllRows() {
            if (getRowCount() > 0) {
                // Skipped when empty to avoid the range (0, -1); with 4 rows it fires an insert
                // for rows 0 to 3.
                fireTableRowsInserted(0, getRowCount() - 1);
            }
        }

        public void updateRow(int row) {
            fireTableRowsUpdated(row, row);
        }

        public void appendInstallment(PlanInstallment pi) {
            rows.add(pi);
            fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
        }

        public void clearAllRows() {
            int last = rows.size();
            // Replaces the list rather than clearing it, so a list obtained earlier from getRows
            // keeps its old elements.
            rows = new LinkedList<PlanInstallment>();
            if (last > 0) {
                fireTableRowsDeleted(0, last - 1);
            }
        }

        public void removeRowAt(int index) {
            rows.remove(index);
            // Fired after the removal so listeners see the updated row count.
            fireTableRowsDeleted(index, index);
        }
    }
}
