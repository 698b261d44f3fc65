/*
 * Two-column table base that pairs a description with an editable enabled flag for a list of
 * association rows. The inner model reads column 0 from getDescription and column 1 from
 * isEnabled, and on edit stamps the row with the model's id before storing the flag. setDirty
 * registers the dirty manager on the current model, so it receives the update events fired by
 * those edits.
 */
package ar.com.quabedex.table.ui;

import ar.com.quabedex.table.JSTable;

import com.telvozo.data.user.DirtyManager;

import java.util.Arrays;
import java.util.List;

import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

public abstract class SimpleAssociatedTable extends JSTable  {

    DirtyManager dirty;
    protected List<SimpleAssociationRow> rows;
    private final String[] columnNames;
            
    public SimpleAssociatedTable(String[] names) {
        this.columnNames = Arrays.copyOf(names,names.length);
        // Fixed column order keeps index 1 as the only editable column.
        getTableHeader().setReorderingAllowed(false);
        getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }
    
    @Override
    public DirtyManager getDirty() {
        return dirty;
    }

    @Override
    public void setDirty(DirtyManager dirty) {
        // Only the model in place at this call gets the dirty manager as a listener.
        this.getModel().addTableModelListener(dirty);
        this.dirty = dirty;
    }

    public List<SimpleAssociationRow> getRows() {
        return rows;
    }
    
    protected class TableModel extends AbstractTableModel {

        private final String id;
        List<SimpleAssociationRow> rows;
        
        public TableModel(String id, List<SimpleAssociationRow> rows) {
            this.id=id;
            this.rows = rows;
        }
        
        @Override
        public Class getColumnClass(int c) {
            // Takes the class of the value in row 0, e.g. Boolean for column 1, so it relies on
            // the list having at least one row.
            return getValueAt(0, c).getClass();
        }

        @Override
        public String getColumnName(int column) {
            return SimpleAssociatedTable.this.columnNames[column];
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
            SimpleAssociationRow opr = rows.get(rowIndex);
            if (columnIndex == 0) {
                return opr.getDescription();
            } else if (columnIndex == 1) {
                return opr.isEnabled();
            }
            // Any column other than 0 or 1 reads as an empty string.
            return "";
        }
        
        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return (columnIndex == 1);
        }
        
        @Override
        public void setValueAt(Object value, int row, int col) {
            SimpleAssociationRow opr = rows.get(row);
            // Only column 1 is written; the row gets this model's id and the update event lets
            // listeners such as the dirty manager see the change.
            if (col == 1) {
                opr.setId(id);
                opr.setEnabled((Boolean) value);
                super.fireTableCellUpdated(row, col);
            }
        }
           
    }
}
