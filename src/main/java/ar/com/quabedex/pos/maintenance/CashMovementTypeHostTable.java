/*
 * Provides the JSTable of one host's cash movement types, with a name column and an editable
 * fiscal column. The constructor builds a private model that loads the rows over JDBC from
 * cashmovementtype_host joined with cashmovementtype, ordered by name. The rows list belongs to
 * the outer table and is changed only through the inner model, which fires the table events.
 * getRows hands out that same list. addRow, deleteRow and updateRow delegate to the model and then
 * move the selection. The model rejects a row whose key matches an existing one by throwing
 * BeanFactoryException.
 */
package ar.com.quabedex.pos.maintenance;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.table.ColumnDefinition;
import ar.com.quabedex.table.JAbstractTableModel;
import ar.com.quabedex.table.JSTable;
import ar.com.quabedex.table.core.HeaderRenderer;
import ar.com.quabedex.table.core.MyTableCellRendererExt;

import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.DataLogicSales;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.LinkedList;
import java.util.List;

import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

public class CashMovementTypeHostTable extends JSTable {

    /**
     * The single backing list: the model reads and writes it, contains scans it, and getRows
     * returns it without copying, so changes made through getRows fire no table events.
     */
    private List<CashMovementTypeHost> rows = new LinkedList<>();
    private PrivateTableModel tableModel;
    DataLogicSales dl_sales;
    CashMovementTypeHostInfo cashmov;
    /**
     * Column 0 is the name and column 1 the editable Boolean fiscal flag. getColumnName and
     * isCellEditable index this array, so its order must match getValueAt.
     */
    private ColumnDefinition[] coldef = {
        new ColumnDefinition.Builder(AppLocal.getIntString("Label.Name"), Formats.STRING).dataType(String.class).horizontalAlignment(SwingConstants.LEFT).Width(250).build(),
        new ColumnDefinition.Builder(AppLocal.getIntString("cashmovtype.isfiscal"), Formats.BOOLEAN).dataType(Boolean.class).horizontalAlignment(SwingConstants.CENTER).Width(50).editable(true).build(),};

    public CashMovementTypeHostTable(String hostId) {
        try {
            setupTable(hostId, coldef);
        } catch (Exception e) {
            throw new BeanFactoryException(e);
        }
    }

    /**
     * Compares getIdCashMovementType with equals against every row. The argument's id must be
     * non-null because equals is called on it.
     */
    public boolean contains(CashMovementTypeHost row) {
        if (!rows.isEmpty()) {
            for (CashMovementTypeHost dc : rows) {
                if (row.getIdCashMovementType().equals(dc.getIdCashMovementType())) {
                    return true;
                }
            }
        }
        return false;
    }

    public void addRow(CashMovementTypeHost row) {
        // appendRow throws BeanFactoryException when a row with a matching key exists. Otherwise
        // the selection moves to the appended row.
        tableModel.appendRow(row);
        moveTo(tableModel.indexOfRow(row));
    }

    /**
     * The index must be within 0 to size-1 or LinkedList.remove throws. moveTo receives the
     * removed index, which now names the row that followed; deleting row 2 of 5 leaves row 2 of 4
     * selected.
     */
    public void deleteRow(int index) {
        if (rows.size() > 0) {
            tableModel.removeRow(index);
            moveTo(index);
        }
    }

    public void updateRow(int index, CashMovementTypeHost row) {
        // updateRowAt rejects a value whose key already sits at a different index, then fires an
        // update for index before the selection moves there.
        tableModel.updateRowAt(index, row);
        moveTo(index);
    }

    public List<CashMovementTypeHost> getRows() {
        return rows;
    }

    private void setupTable(String hostId, ColumnDefinition[] coldef) {
        try {

            // Building the model runs loadRows, so the database query happens inside the
            // constructor and its failure surfaces as BeanFactoryException.
            tableModel = new PrivateTableModel(hostId);

            setModel(tableModel);

            getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // Indexed by column position; its two entries match the two columns the model reports.
            int[] alignments = {SwingConstants.LEFT, SwingConstants.LEFT};  // alineaciones

            for (int i = 0; i < getColumnCount(); i++) {
                getTableHeader().getColumnModel().getColumn(i).setHeaderRenderer(new HeaderRenderer(this, alignments[i]));
                this.setDefaultRenderer(Object.class, new MyTableCellRendererExt(coldef));
            }
            moveFirst();

        } catch (Exception e) {
            throw new BeanFactoryException(e);
        }
    }

    private class PrivateTableModel extends JAbstractTableModel {

        public PrivateTableModel(String hostId) {
            loadRows(hostId);
        }

        /**
         * After the add, indexOfRow finds the new row at the end, because containsRow found no
         * match beforehand; with 3 rows the insert event names index 3.
         */
        public void appendRow(CashMovementTypeHost row) {
            if (containsRow(row)) {
                throw new BeanFactoryException(AppLocal.getIntString("records.already.exists"));
            }
            rows.add(row);
            fireTableRowsInserted(indexOfRow(row), indexOfRow(row));
        }

        public void removeRow(int index) {
            if (rows.size() > 0) {
                rows.remove(index);
                fireTableRowsDeleted(index, index);
            }
        }

        /**
         * Rebuilds the list with value placed before the row at index: rows [A,B,C] with index 1
         * become [A,value,B,C]. An index at or past the size appends. Any exception, the duplicate
         * check included, is rethrown as BeanFactoryException.
         */
        public void insertRow(int index, CashMovementTypeHost value) {
            try {
                // primero valida que el registro no se encuentre ya insertado
                if (containsRow(value)) {
                    throw new BeanFactoryException(AppLocal.getIntString("records.already.exists"));
                }
                // si el indice esta fuera de la tabla inserta la fila al final
                if (index >= rows.size()) {
                    rows.add(value);
                } else {
                    // de lo contrario va insertando las filas para poder reordenarlas
                    List<CashMovementTypeHost> reordered = new LinkedList<>();
                    for (int i = 0; i < rows.size(); i++) {
                        if (i == index) {
                            reordered.add(value);
                        }
                        reordered.add(rows.get(i));
                    }
                    rows.clear();
                    for (int i = 0; i < reordered.size(); i++) {
                        reordered.get(i).getNameCashMovementType();
                        rows.add(reordered.get(i));
                    }
                }
                fireTableRowsInserted(index, index);
            } catch (Exception e) {
                throw new BeanFactoryException(e);
            }
        }

        /**
         * Copies id, name and fiscal flag into the row whose key matches value, found by
         * indexOfRow, while the update event names index.
         */
        public void updateRowAt(int index, CashMovementTypeHost value) {
            try {
                if (containsRow(value) && index != indexOfRow(value)) {
                    throw new BeanFactoryException(AppLocal.getIntString("records.already.exists"));
                }
                for (int i = 0; i < rows.size(); i++) {
                    if (i == indexOfRow(value)) {
                        CashMovementTypeHost current = rows.get(i);
                        current.setIdCashMovementType(value.getIdCashMovementType());
                        current.setNameCashMovementType(value.getNameCashMovementType());
                        current.setIsFiscal(value.getIsFiscal());
                    }
                }
                fireTableRowsUpdated(index, index);
            } catch (Exception e) {
                throw new BeanFactoryException(e);
            }
        }

        public boolean containsRow(CashMovementTypeHost row) {
            for (CashMovementTypeHost selected : rows) {
                if (selected.matchKey(row)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Returns the first position whose row matches the key of value, or -1 when none does.
         */
        public int indexOfRow(CashMovementTypeHost value) {
            for (int i = 0; i < rows.size(); i++) {
                if (rows.get(i).matchKey(value)) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public Class getColumnClass(int c) {
            // Takes the class from row 0's value, so it needs at least one row.
            return getValueAt(0, c).getClass();
        }

        @Override
        public int getRowCount() {
            return rows.size();
        }

        @Override
        public int getColumnCount() {
            // nombre y fiscal
            return 2;
        }

        @Override
        public String getColumnName(int column) {
            return coldef[column].getName();
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            // Column 0 gives the name, and any other index gives the fiscal flag.
            switch (columnIndex) {
                case 0:
                    return rows.get(rowIndex).getNameCashMovementType();
                default:
                    return rows.get(rowIndex).getIsFiscal();
            }
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return coldef[columnIndex].isEditable();
        }

        @Override
        public void setValueAt(Object value, int rowIndex, int columnIndex) {
            // Only the fiscal column is written. The cell-updated event reaches the editor's
            // listener and marks the screen dirty.
            if (columnIndex == 1) {
                rows.get(rowIndex).setIsFiscal((Boolean) value);
                super.fireTableCellUpdated(rowIndex, columnIndex);
            }
        }

        private void loadRows(String pos) {
            try {

                // Uses the application session's connection; no connection is opened here.
                this.setConnection(XPos.getAppSession().getConnection());

                StringBuilder sb = new StringBuilder("select cmh.id, cmt.name, cmh.isfiscal ");
                sb.append("from cashmovementtype_host cmh ");
                sb.append("inner join cashmovementtype cmt on cmt.id = cmh.id ");
                sb.append("where cmh.host = ? ");
                sb.append("order by cmt.name");

                try (PreparedStatement ps = getConnection().prepareStatement(sb.toString())) {
                    // The host id is the only bound parameter. rows is cleared only after the
                    // query has run, and rs.getBoolean yields false for an SQL NULL fiscal value.
                    ps.setString(1, pos);
                    try (ResultSet rs = ps.executeQuery()) {
                        rows.clear();
                        while (rs.next()) {
                            rows.add(new CashMovementTypeHost(rs.getString(1), rs.getString(2), rs.getBoolean(3)));
                        }
                    }
                }
            } catch (Exception e) {
                throw new BeanFactoryException(e);
            }
        }
    }
}
