package ar.com.quabedex.table.core;

import ar.com.quabedex.table.ColumnDefinition;
import ar.com.quabedex.table.JTableGeneral;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Model of a JTableGeneral: one column per ColumnDefinition (named by its caption, editable as it
 * says) and one row per row of the table. Subclasses give each value.
 */
public abstract class JAbstractTableModel extends AbstractTableModel {

    protected final JTableGeneral table;
    protected final List<ColumnDefinition> columns;

    public JAbstractTableModel(JTableGeneral table, List<ColumnDefinition> columns) {
        this.table = table;
        this.columns = columns;
    }

    public ColumnDefinition[] getColumnDefinitions() {
        return columns.toArray(new ColumnDefinition[0]);
    }

    @Override
    public int getRowCount() {
        List<?> rows = table.getRows();
        return rows == null ? 0 : rows.size();
    }

    @Override
    public int getColumnCount() {
        return columns.size();
    }

    @Override
    public String getColumnName(int column) {
        return columns.get(column).getName();
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return columns.get(columnIndex).isEditable();
    }
}
