/*
 * Base table for offer relations such as categories, payments or branches. Subclasses fill rows
 * and then install a TableModel built over that same list, so edits in the grid change the listed
 * OfferRow objects directly. Column 0 shows the description read-only and column 1 a check box for
 * the enabled flag.
 */
package ar.com.quabedex.pos.maintenance.offers;

import ar.com.quabedex.table.JSTable;

import com.telvozo.data.user.DirtyManager;

import java.util.Arrays;
import java.util.List;

import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

/**
 * Tabla base para generar filas relacionadas a una oferta
 *
 */
public abstract class TableOfferDetailed extends JSTable {

    DirtyManager dirty;
    List<OfferRow> rows;
    private final String[] columnNames;

    protected TableOfferDetailed(String[] names) {
        // Copies the names so later changes to the caller's array do not alter the headers.
        columnNames = Arrays.copyOf(names, names.length);
        this.getTableHeader().setReorderingAllowed(false);
        this.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    @Override
    public DirtyManager getDirty() {
        return dirty;
    }

    @Override
    public void setDirty(DirtyManager dirty) {
        // Registers on the model present at call time, so call it after the subclass has set its
        // TableModel.
        this.getModel().addTableModelListener(dirty);
        this.dirty = dirty;
    }

    public List<OfferRow> getRows() {
        return this.rows;
    }

    protected class TableModel extends AbstractTableModel {

        private final String offerId;
        private final List<OfferRow> rows;

        public TableModel(String offerId, List<OfferRow> rows) {
            this.offerId = offerId;
            this.rows = rows;
        }

        @Override
        public Class<?> getColumnClass(int c) {
            // Takes the class from row 0, so the enabled column reports Boolean and JTable draws
            // it as a check box.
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
            return 2;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            OfferRow opr = rows.get(rowIndex);
            if (columnIndex == 0) {
                return opr.getDescription();
            } else if (columnIndex == 1) {
                return opr.isEnabled();
            } else {
                return "";
            }
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return (columnIndex == 1) ? true : false;
        }

        @Override
        public void setValueAt(Object value, int row, int col) {
            OfferRow opr = rows.get(row);

            if (col == 0) {
                opr.setDescription(value.toString());
            } else if (col == 1) {
                // Stamps the offer id on the row whenever its flag is toggled, so a toggled row
                // carries the offer it belongs to.
                opr.setOfferId(offerId);
                opr.setEnabled((Boolean) value);
                super.fireTableCellUpdated(row, col);
            }
        }
    }
}
