/*
 * Displays a plan's installments as a single-selection, two-column table of installment number and
 * surcharge percent, with rows loaded from the sales data logic by plan id. The two-argument
 * constructor loads only active installments and the one-argument constructor loads all of them.
 * Both install the inner TableModel, which reads the outer rows list on every call, so whatever
 * list rows holds is what the table reports. Tab key presses are swallowed by the table.
 */
package ar.com.quabedex.payment.selector;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.payment.maintenance.PlanInstallment;
import ar.com.quabedex.table.JSTable;

import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.BeanFactoryException;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.LinkedList;
import java.util.List;

import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

public class JTablePlanInstallments extends JSTable {

    private List<PlanInstallment> rows;

    /**
     * Creates a table with the active installments of a plan.
     * @param planId
     * @param selectFirst
     */
    public JTablePlanInstallments(String planId, boolean selectFirst) {
        super();

        // Starts with an empty list, so the model has a list to count if the table queries it
        // while setModel installs it.
        this.rows = new LinkedList<>();

        try {
            TableModel m = new TableModel();

            setModel(m);

            getTableHeader().setReorderingAllowed(false);
            getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

            // The data-layer list replaces the empty one after the model is set; the model reaches
            // it through the field.
            this.rows = XPos.getDataLogicSales().getPlanInstallmentsActive(planId);

            moveFirst();

            // Consuming Tab in a key listener keeps JTable's own Tab action from moving the
            // selection to the next cell, leaving focus movement to other handlers.
            addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent e) {
                    if (KeyEvent.VK_TAB == e.getKeyCode()) {
                        e.consume();
                    }
                }
            });

        } catch (Exception e) {
            throw new BeanFactoryException(e);
        }

    }

    /**
     * Creates a table with all the installments of a plan.
     * @param planId
     */
    public JTablePlanInstallments(String planId) {
        super();

        this.rows = new LinkedList<>();

        try {
            TableModel m = new TableModel();

            setModel(m);
            getTableHeader().setReorderingAllowed(false);
            // Only this constructor sets the 20-pixel row height.
            setRowHeight(20);

            getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

            this.rows = XPos.getDataLogicSales().getPlanInstallments(planId);

            moveFirst();

            addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent e) {
                    if (KeyEvent.VK_TAB == e.getKeyCode()) {
                        e.consume();
                    }
                }
            });

        } catch (Exception e) {
            throw new BeanFactoryException(e);
        }
    }

    /**
     * Returns the list itself. JPlanSelector indexes it with the selected row index to get the
     * chosen installment.
     */
    public List<PlanInstallment> getRows() {
        return this.rows;
    }

    public Boolean isEmpty() {
        return getRows().isEmpty();
    }

    private class TableModel extends AbstractTableModel {

        private String[] columnNames = {
            AppLocal.getIntString("title.installment"),
            AppLocal.getIntString("title.percent")
        };

        public void fireAllRowsUpdated() {
            fireTableRowsUpdated(0, getRowCount());
        }

        /**
         *
         * @param row
         */
        public void fireRowUpdated(int row) {
            fireTableRowsUpdated(row, row);
        }

        @Override
        public Class getColumnClass(int c) {
            // The column class is taken from row 0's value, so this requires at least one row when
            // it is called.
            return getValueAt(0, c).getClass();
        }

        @Override
        public String getColumnName(int column) {
            return columnNames[column];
        }

        @Override
        public int getRowCount() {
            return rows.size();
        }

        @Override
        public int getColumnCount() {
            return columnNames.length;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            Object value = null;
            try {
                switch (columnIndex) {
                    case 0:
                        value = Formats.INT.formatValue(rows.get(rowIndex).getInstallment());
                        break;
                    case 1:
                        // The stored percent is a multiplier, so one is subtracted to show only
                        // the surcharge. For example, 1.15 becomes 0.15 before Formats.PERCENT
                        // formats it, which matches the adjustment JPlanSelector adds to the
                        // total.
                        value = Formats.PERCENT.formatValue(rows.get(rowIndex).
                                getPercent() - 1);
                        break;
                    default:
                        // Column indexes other than 0 and 1 yield an empty string.
                        value = "";
                        break;
                }

                return value;
            } catch (Exception e) {
                throw new BeanFactoryException(e);
            }
        }
    }
}
