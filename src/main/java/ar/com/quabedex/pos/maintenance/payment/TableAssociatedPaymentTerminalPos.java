/*
 * Shows the points of sale in a three-column Swing table. The rows are loaded once, at
 * construction, and the inner model reads straight from that list. Only the third column, the
 * association flag, is editable: an accepted change updates the row object in place and fires a
 * cell update, which reaches the dirty manager once setDirty has registered it as a model
 * listener. If the terminal is not active, the change is refused with a warning. getRows exposes
 * the same list, so callers can read the edited flags.
 */
package ar.com.quabedex.pos.maintenance.payment;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.table.JSTable;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SentenceList;
import com.telvozo.data.user.DirtyManager;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.BeanFactoryException;

import java.util.Arrays;
import java.util.List;

import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

/**
 * Puntos de venta de la sucursal de una terminal de pago: id, nombre y la marca de asociado. Solo
 * la marca se edita, y solo con la terminal activa; el editor guarda las asociaciones al grabar.
 */
public class TableAssociatedPaymentTerminalPos extends JSTable {

    DirtyManager dirty;
    protected List<PaymentTerminalPosAssociationRow> rows;
    private final String[] columnNames;
    private final boolean terminalIsActive;

    public TableAssociatedPaymentTerminalPos(SentenceList<PaymentTerminalPosAssociationRow> posList, String[] columnNames,
            String terminalId, Boolean active) {
        // The column names are copied, so later changes to the caller's array do not alter the
        // headers.
        this.columnNames = Arrays.copyOf(columnNames, columnNames.length);
        // A null active flag counts as inactive.
        this.terminalIsActive = Boolean.TRUE.equals(active);

        getTableHeader().setReorderingAllowed(false);
        getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        try {
            rows = posList.list();
        } catch (BasicException e) {
            // A failed query is rethrown unchecked, which aborts construction, so a table never
            // exists without its rows list.
            throw new BeanFactoryException(e);
        }
        setModel(new TableModel());
    }

    @Override
    public DirtyManager getDirty() {
        return dirty;
    }

    @Override
    public void setDirty(DirtyManager dirty) {
        // Adding the dirty manager as a model listener lets each accepted edit, through
        // fireTableCellUpdated, reach it.
        getModel().addTableModelListener(dirty);
        this.dirty = dirty;
    }

    public List<PaymentTerminalPosAssociationRow> getRows() {
        return rows;
    }

    private class TableModel extends AbstractTableModel {

        @Override
        public Class getColumnClass(int c) {
            // Reporting column 2 as Boolean makes the JTable render and edit it as a check box.
            return c == 2 ? Boolean.class : String.class;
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
            return 3;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            PaymentTerminalPosAssociationRow row = rows.get(rowIndex);
            switch (columnIndex) {
                case 0:
                    return row.getPosId();
                case 1:
                    return row.getPosName();
                case 2:
                    return row.isAssociatedToPaymentTerminal();
                default:
                    return "";
            }
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return columnIndex == 2;
        }

        @Override
        public void setValueAt(Object value, int row, int col) {
            if (col == 2) {
                if (terminalIsActive) {
                    rows.get(row).setAssociatedToPaymentTerminal(Boolean.TRUE.equals(value));
                    fireTableCellUpdated(row, col);
                } else {
                    XPos.messageWarning(AppLocal.getIntString("message.cannotassigninactiveterminaltopos"));
                }
            }
        }
    }
}
