/*
 * Turns one boolean column of a database-backed table model into a per-row mark, keeps a running
 * count of marked rows, and tells registered listeners after every change. The mark column is
 * found again on each call by scanning the column definitions from the end, so the last boolean
 * column is the one used. With no boolean column, every row counts as unmarked and marking does
 * nothing. The count starts from a full scan in the constructor. After that it is adjusted by one
 * for each row whose mark actually flips, whether through setValueAt, markRow or the bulk mark
 * methods.
 */
package ar.com.quabedex.pos.inventory;

import ar.com.quabedex.table.ColumnDefinition;
import ar.com.quabedex.table.DbTableModel;

import com.telvozo.data.model.Column;
import com.telvozo.format.Formats;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

/**
 * Modelo de tabla sobre la base con una columna de marca: la ultima columna booleana de las
 * definiciones. Lleva la cuenta de filas marcadas y avisa a sus oyentes en cada cambio de una fila.
 */
public class MyTableModel extends DbTableModel {

    private final List<ActionListener> notifyListeners = new ArrayList<>();
    /**
     * Number of rows whose mark cell holds Boolean.TRUE; setMark and setValueAt keep it in step
     * instead of recounting.
     */
    private int rowsMarked;

    public MyTableModel(Connection con, String sql, ColumnDefinition[] columnDefinitions, Column[] columnsMetadata,
            String insertAndDeleteTableName) {
        super(con, sql, columnDefinitions, columnsMetadata, insertAndDeleteTableName);
        // Runs after the superclass constructor, so the count covers whatever rows the buffer
        // holds at that point.
        rowsMarked = countMarked();
    }

    public void addNotifyListener(ActionListener l) {
        notifyListeners.add(l);
    }

    private void notifyListeners() {
        // Every change sends the same event with command "changed" and no row or column detail, so
        // listeners must read the model again, for example getRowsMarked.
        ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "changed");
        for (ActionListener l : notifyListeners) {
            l.actionPerformed(e);
        }
    }

    private int markColumn() {
        ColumnDefinition[] cd = getColumnDefinitions();
        // Scanning from the last definition means that with boolean columns at positions 2 and 5,
        // position 5 is the mark column.
        for (int i = cd.length - 1; i >= 0; i--) {
            if (Boolean.class.equals(cd[i].getDataType()) || cd[i].getFormats() == Formats.BOOLEAN) {
                return i;
            }
        }
        return -1;
    }

    private boolean isMarked(int row) {
        int col = markColumn();
        // The definition index is mapped to the buffer's metadata position before reading; null
        // and FALSE both count as unmarked.
        return col >= 0 && Boolean.TRUE.equals(getBufferValueAt(row, getDefinitionToMetadataPos()[col]));
    }

    private void setMark(int row, boolean mark) {
        int col = markColumn();
        // Writing only when the state differs keeps rowsMarked exact: marking a row that is
        // already marked changes neither the buffer nor the count.
        if (col >= 0 && isMarked(row) != mark) {
            setBufferValueAt(row, getDefinitionToMetadataPos()[col], mark);
            rowsMarked += mark ? 1 : -1;
        }
    }

    private int countMarked() {
        int n = 0;
        for (int i = 0; i < getData().size(); i++) {
            if (isMarked(i)) {
                n++;
            }
        }
        return n;
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        // Taken before the edit and guarded against a row past the data, so the count moves by one
        // only when this edit flips the mark, e.g. TRUE to FALSE gives -1.
        boolean before = rowIndex < getData().size() && isMarked(rowIndex);
        super.setValueAt(aValue, rowIndex, columnIndex);
        if (columnIndex == markColumn() && rowIndex < getData().size() && isMarked(rowIndex) != before) {
            rowsMarked += before ? -1 : 1;
        }
        // Listeners are told after any edit, even one to a column other than the mark.
        notifyListeners();
    }

    /**
     * Marca la fila si no lo esta, o la desmarca.
     */
    public void markRow(int row) {
        setMark(row, !isMarked(row));
        // setMark itself fires no table event, so this one makes views repaint the row.
        fireTableRowsUpdated(row, row);
        notifyListeners();
    }

    public void markAll() {
        for (int i = 0; i < getData().size(); i++) {
            setMark(i, true);
        }
        // One data-changed event after the loop instead of one per row.
        fireTableDataChanged();
        notifyListeners();
    }

    public void markNone() {
        for (int i = 0; i < getData().size(); i++) {
            setMark(i, false);
        }
        fireTableDataChanged();
        notifyListeners();
    }

    public void invertMarking() {
        for (int i = 0; i < getData().size(); i++) {
            // Each row flips on its own; with 3 of 5 rows marked, the count ends at 2.
            setMark(i, !isMarked(i));
        }
        fireTableDataChanged();
        notifyListeners();
    }

    public int getRowsMarked() {
        return rowsMarked;
    }

    public void setRowsMarked(int rowsMarked) {
        this.rowsMarked = rowsMarked;
    }
}
