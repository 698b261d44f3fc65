/*
 * Adds percentage offers as rows in a read-only table and keeps a running total that compounds
 * each percentage on top of the previous result. The constructor splits the signed starting amount
 * into a positive magnitude (initValue) and a sign (valueSign). addOffer and removeOffer rebuild
 * newValue from the rows held in m_lines, which the inner LinesModel shows as percent, signed
 * amount and resulting total. getAmountPercent turns newValue against initValue into a fraction.
 * The navigation methods move a single-row selection and scroll it into view.
 */
package com.telvozo.pos.sales.retail;

import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.BeanFactoryException;

import java.awt.Component;
import java.awt.Rectangle;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * La clase JOfferLines ajusta el total de importe de la operación en función de los
 * descuentos o recargos que se reciban, además de determinar el porcentaje de
 * descuento o recargo total.
 * 
 */

public class JOfferLines extends JTable {

    /**
     * -1 when the constructor received a negative amount, otherwise 1. It flips every percentage,
     * so offers shrink the magnitude of a negative amount and grow a positive one.
     */
    private Double valueSign = 1.0;

    /**
     * Magnitude of the constructor amount. newValue is always recomputed from this base.
     */
    private Double initValue = 0.0;

    /**
     * Magnitude after compounding all rows. setNewValue can overwrite it, but the next addOffer or
     * removeOffer recomputes it from the rows.
     */
    private Double newValue = 0.0;

    /**
     * Rows shown by LinesModel, one LineDetail per accepted offer, kept in the order the offers
     * were added.
     */
    private List<LineDetail> m_lines = new LinkedList<LineDetail>();



    /**
     * Example: -200.0 gives valueSign -1, initValue 200 and newValue 200, so later offers lower
     * the total.
     */
    public JOfferLines(Double initialValue) {

        valueSign = initialValue < 0 ? -1 : valueSign;
        initValue = initialValue * valueSign;
        newValue = initValue;
        // Every cell uses OffersCellRenderer, which right-aligns values and formats the total
        // column as currency.
        setDefaultRenderer(Object.class, new OffersCellRenderer());
        setFocusable(false);
        setModel(new LinesModel());

    }

    /**
     * True only when the starting amount was negative.
     */
    public boolean isDiscount() {
        return valueSign == -1.0d ? true : false;
    }

    public Double getInitValue() {
        return initValue;
    }

    public Double getNewValue() {
        return newValue;
    }

    public void setNewValue(Double value) {
        newValue = value;
    }

    /**
     * Only the rows are cleared; newValue keeps its last value until the next addOffer recomputes
     * it from the empty row list.
     */
    public void clearOffers() {
        LinesModel lm = (LinesModel) getModel();
        lm.clearRows();
        this.moveFirst();
    }

    /**
     * Appends one compounded percentage step. Any failure is rethrown as BeanFactoryException.
     */
    public void addOffer(Double percent, Double amount) {

        try {

            // A zero or negative percent is ignored: no row is added and newValue is unchanged.
            if (percent > 0) {
                LinesModel lm = (LinesModel) getModel();
                // Recomputing first discards any value set through setNewValue, so the new step
                // compounds on the rows alone.
                this.recalculateNewValue();
                // Example: initial 100 with 10 gives 110, and another 10 gives 121. With initial
                // -100 (sign -1), 10 gives 90.
                newValue = newValue + newValue * (percent / 100) * valueSign;
                // The row stores the percent, the caller's amount with the offer's sign applied,
                // and the total after this step.
                lm.addRow(percent, amount * valueSign, newValue);
                this.moveLast();
            }

        } catch (Exception e) {
            throw new BeanFactoryException(e);
        }

    }

    /**
     * Drops the last row and recomputes newValue from the rows that remain; any failure becomes
     * BeanFactoryException.
     */
    public void removeOffer() {

        try {
            this.moveLast();

            LinesModel lm = (LinesModel) getModel();
            // moveLast has just selected the final row, so that row is the one removed.
            lm.removeRow(getSelectedIndex());
            this.moveLast();

            this.recalculateNewValue();
        } catch (Exception e) {
            throw new BeanFactoryException(e);
        }

    }

    /**
     * Restarts from initValue and compounds each row's percent in row order, which gives the same
     * result as the chain of addOffer calls.
     */
    private void recalculateNewValue() {

        try {

            LinesModel lm = (LinesModel) getModel();

            newValue = initValue;
            for (int i = 0; i < lm.getRowCount(); i++) {
                // Column 0 holds the stored percent, which is read back through its text form.
                Double p = Double.valueOf(lm.getValueAt(i, 0).toString());
                newValue = newValue + newValue * (p / 100) * valueSign;
            }

        } catch (Exception e) {
            throw new BeanFactoryException(e);
        }
    }

    /**
     * Returns 0 when there are no rows, otherwise the same fraction as getAmountPercent.
     */
    public double getOfferPercent() {

        if (getRowCount() > 0) {
            return getAmountPercent();
        } else {
            return 0;
        }

    }

    /**
     * Returns the relative change as a fraction, not a percentage. Example: 121 against 100 gives
     * 0.21, and 90 against 100 gives 0.1.
     */
    public double getAmountPercent() {

        double value = 0.0d;
        if (newValue >= initValue) {
            value = 1 - (newValue / initValue);
        } else {
            // This is the same as 1 - newValue/initValue written in hundredths, so both branches
            // differ only in sign, which Math.abs removes.
            value = (100 - (newValue / initValue * 100)) / 100;
        }

        return Math.abs(value);
    }

    // *************** Methods of navigation on table

    public int getSelectedIndex() {

        try {
            // The selection model reports -1 when nothing is selected; an exception also yields
            // -1.
            return this.getSelectionModel().getMinSelectionIndex();
        } catch (Exception e) {
            return -1;
        }

    }

    public Boolean isAtBOF() {

        // An empty table counts as being at both the beginning and the end.
        return (getRowCount() == 0) || (getRowCount() > 0 && getSelectedIndex() == 0);
    }

    public Boolean isAtEOF() {

        return (getRowCount() == 0) || (getRowCount() > 0 && getSelectedIndex() == getRowCount() - 1);

    }

    public void moveFirst() {
        moveTo(0);
    }

    public void moveLast() {
        moveTo(getRowCount() - 1);
    }

    public void moveNext() {

        // Starts from the highest selected row. With no selection it goes to row 0, and it never
        // passes the last row.
        int i = getSelectionModel().getMaxSelectionIndex();

        if (i < 0) {
            i = 0;
        } else {
            i++;
            if (i >= getRowCount()) {
                i = getRowCount() - 1;
            }
        }

        if (i >= 0 && i < getRowCount()) {
            setSelectedIndex(i);
        }

    }

    public void movePrevious() {
        int i = getSelectionModel().getMinSelectionIndex();

        // With no selection it jumps to the last row; otherwise it steps back, stopping at row 0.
        if (i < 0) {
            i = getRowCount() - 1;
        } else {
            i--;
            if (i < 0) {
                i = 0;
            }
        }

        if (i >= 0 && i < getRowCount()) {
            setSelectedIndex(i);
        }

    }

    public void moveTo(int index) {
        int rows = getRowCount();
        if (rows > 0) {
            // The pre-decrement turns rows into the last valid index, so any index at or past the
            // end selects the last row. Example: with 3 rows, moveTo(5) selects row 2.
            if (index < --rows) {
                setSelectedIndex(index);
            } else {
                setSelectedIndex(rows);
            }
        }
    }

    public void setSelectedIndex(int i) {

        // Selects exactly one row and scrolls the table so that row is visible.
        getSelectionModel().setSelectionInterval(i, i);
        Rectangle oRect = getCellRect(i, 0, true);
        scrollRectToVisible(oRect);

    }

    /**
     * One offer row. discount holds the percent, amount the signed caller amount, and total the
     * compounded result after this row.
     */
    private class LineDetail {

        private Double discount;
        private Double amount;
        private Double total;

        public LineDetail() {

        }

        public Double getAmount() {
            return amount;
        }

        public void setAmount(Double amount) {
            this.amount = amount;
        }

        public Double getDiscount() {
            return discount;
        }

        public void setDiscount(Double discount) {
            this.discount = discount;
        }

        public Double getTotal() {
            return total;
        }

        public void setTotal(Double total) {
            this.total = total;
        }
    }

    /**
     * Read-only three-column view over the outer m_lines list, so the table and JOfferLines share
     * the same rows.
     */
    private class LinesModel extends AbstractTableModel {

        /**
         * Headers are looked up once, when the model is created.
         */
        private String ColumnNames[] = {AppLocal.getIntString("offer.receipt.percent"),
                AppLocal.getIntString("offer.receipt.amount"), AppLocal.getIntString("offer.receipt.newamount")};

        public void clearRows() {

            if (m_lines.size() > 0) {
                int size = m_lines.size();

                m_lines.clear();
                fireTableRowsDeleted(0, size);
            }
        }

        public void addRow(Double... values) {

            int newRow = m_lines.size() + 1;

            LineDetail ld = new LineDetail();
            // Argument order is percent, amount, total, which matches the call in addOffer.
            ld.setAmount(values[1]);
            ld.setDiscount(values[0]);
            ld.setTotal(values[2]);

            m_lines.add(ld);
            fireTableRowsInserted(newRow, newRow);

        }

        public void removeRow(int rowPosition) {

            m_lines.remove(rowPosition);
            fireTableRowsDeleted(rowPosition, rowPosition);

        }

        @Override
        public int getRowCount() {
            return m_lines.size();
        }

        @Override
        public int getColumnCount() {
            return 3;
        }

        @Override
        public String getColumnName(int columnIndex) {

            return ColumnNames[columnIndex];
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {

            LineDetail ld = m_lines.get(rowIndex);

            switch (columnIndex) {
                case 0:
                    return ld.getDiscount();
                case 1:
                    return ld.getAmount();
                case 2:
                    return ld.getTotal();
                default:
                    // Column indexes outside 0 to 2 yield -1.0.
                    return -1.0;
            }

        }
    }

    private static class OffersCellRenderer extends DefaultTableCellRenderer {

        public OffersCellRenderer() {
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                int row, int column) {

            JLabel aux = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

            aux.setVerticalAlignment(SwingConstants.TOP);
            aux.setHorizontalAlignment(SwingConstants.RIGHT);
            // Only column 2, the running total, is shown as currency; percent and amount keep the
            // default text.
            if (column == 2) {
                aux.setText(Formats.CURRENCY.formatValue(value));
            }

            return aux;

        }
    }

}
