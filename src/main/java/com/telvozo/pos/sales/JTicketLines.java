/*
 * Shows a list of ticket lines in a single-selection table whose model reads straight from a
 * private list. Each add, insert, set or remove changes the list and then fires the matching model
 * event, so the table updates just those rows. Add, insert and remove also move the selection, so
 * a line stays selected while any remain. Selection indexes are list indexes, which callers use to
 * find the line in their own ticket.
 */
package com.telvozo.pos.sales;

import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.TicketLineInfo;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * The lines of the active ticket as a table: item, units, price and amount with taxes.
 */
public class JTicketLines extends JPanel {

    /**
     * Backing list for the model. It must change only through the methods below, since each one
     * fires the table event that keeps the view in step.
     */
    private final List<TicketLineInfo> lines = new ArrayList<>();
    private final LinesModel model = new LinesModel();
    private final JTable table = new JTable(model);

    public JTicketLines() {
        super(new BorderLayout());
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setFocusable(false);
        table.setRowHeight(24);
        DefaultTableCellRenderer right = new DefaultTableCellRenderer();
        right.setHorizontalAlignment(SwingConstants.RIGHT);
        // Right-aligns columns 1 to 3 (units, price, amount). The table has already built its four
        // columns from the model at this point.
        for (int i = 1; i < 4; i++) {
            table.getColumnModel().getColumn(i).setCellRenderer(right);
        }
        table.getColumnModel().getColumn(0).setPreferredWidth(300);
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    public void addListSelectionListener(ListSelectionListener l) {
        table.getSelectionModel().addListSelectionListener(l);
    }

    public void clearTicketLines() {
        lines.clear();
        model.fireTableDataChanged();
    }

    public void addTicketLine(TicketLineInfo oLine) {
        lines.add(oLine);
        model.fireTableRowsInserted(lines.size() - 1, lines.size() - 1);
        // The new line becomes the selected one and is scrolled into view.
        setSelectedIndex(lines.size() - 1);
    }

    public void insertTicketLine(int index, TicketLineInfo oLine) {
        lines.add(index, oLine);
        model.fireTableRowsInserted(index, index);
        setSelectedIndex(index);
    }

    public void setTicketLine(int index, TicketLineInfo oLine) {
        lines.set(index, oLine);
        model.fireTableRowsUpdated(index, index);
    }

    public void removeTicketLine(int index) {
        lines.remove(index);
        model.fireTableRowsDeleted(index, index);
        // After a removal, the line that moved into the index is selected. Removing the last line
        // selects the new last one; for example, removing index 2 of 3 selects index 1. An empty
        // list keeps no selection.
        if (index < lines.size()) {
            setSelectedIndex(index);
        } else if (!lines.isEmpty()) {
            setSelectedIndex(lines.size() - 1);
        }
    }

    public void removeTicketLine(TicketLineInfo oLine) {
        int i = lines.indexOf(oLine);
        if (i >= 0) {
            removeTicketLine(i);
        }
    }

    /** Index of the line with this line id, -1 when none. */
    public int getLineIndex(String lineId) {
        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).getLineId().equals(lineId)) {
                return i;
            }
        }
        return -1;
    }

    public int getSelectedIndex() {
        // Returns -1 when nothing is selected.
        return table.getSelectionModel().getMinSelectionIndex();
    }

    public void setSelectedIndex(int i) {
        // Out-of-range indexes, -1 included, clear the selection instead of failing.
        if (i >= 0 && i < lines.size()) {
            table.getSelectionModel().setSelectionInterval(i, i);
            table.scrollRectToVisible(table.getCellRect(i, 0, true));
        } else {
            table.clearSelection();
        }
    }

    public void selectionUp() {
        int i = getSelectedIndex();
        // Wraps around: from the first line or from no selection it goes to the last line. On an
        // empty list the target is -1, so the selection clears.
        setSelectedIndex(i <= 0 ? lines.size() - 1 : i - 1);
    }

    public void selectionDown() {
        int i = getSelectedIndex();
        // Wraps the other way: from the last line or from no selection it goes to the first line.
        // On an empty list index 0 is out of range, so the selection clears.
        setSelectedIndex(i < 0 || i >= lines.size() - 1 ? 0 : i + 1);
    }

    private class LinesModel extends AbstractTableModel {

        /**
         * Resource keys, which getColumnName turns into localized headers.
         */
        private final String[] columns = {"label.item", "label.units", "label.price", "label.value"};

        @Override
        public int getRowCount() {
            return lines.size();
        }

        @Override
        public int getColumnCount() {
            return columns.length;
        }

        @Override
        public String getColumnName(int column) {
            return AppLocal.getIntString(columns[column]);
        }

        @Override
        public Object getValueAt(int row, int column) {
            TicketLineInfo l = lines.get(row);
            switch (column) {
                case 0:
                    return l.printName();
                case 1:
                    return Formats.DOUBLE.formatValue(l.getMultiply());
                case 2:
                    // The price column always shows the price with taxes.
                    return Formats.CURRENCY.formatValue(l.getPriceTax());
                default:
                    return Formats.CURRENCY.formatValue(l.getValue());
            }
        }
    }
}
