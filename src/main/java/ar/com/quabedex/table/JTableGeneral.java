/*
 * Base for tables whose column definition list drives header renderers, column formatting and the
 * default cell renderer. Subclasses fill columns through setColumnDefinitions or
 * loadVisibleColumns, then call init, which builds the model, sorter and decorations in that order
 * and loads the rows.
 */
package ar.com.quabedex.table;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.table.core.ColumnFactory;
import ar.com.quabedex.table.core.HeaderRenderer;
import ar.com.quabedex.table.core.MyTableCellRendererExt;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppLocal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.RowSorter;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

public abstract class JTableGeneral extends JSTable {
    @SuppressWarnings("WeakerAccess")
    protected final List<ColumnDefinition> columns = new ArrayList<>();

    /**
     * The model must exist before the sorter and decorations, which read its columns; a
     * BasicException from loadData is shown to the user through XPos.messageError instead of being
     * thrown.
     */
    public void init() {
        setTableModel();
        setRowSorter();
        decorateHeader();
        decorateColumns();
        setRenderer();
        try {
            loadData();
        } catch (BasicException ex) {
            XPos.messageError(AppLocal.getIntString("message.cannotexecute"), ex);
        }
    }

    protected void setRowSorter() {
        rowSorter = new TableRowSorter<>(getModel());
        this.setRowSorter(rowSorter);
    }

    private RowSorter<TableModel> rowSorter;

    /**
     * Column i of the column model is paired with the i-th definition, so the model needs at least
     * as many columns as the list.
     */
    protected void decorateHeader() {
        for (int i = 0; i < columns.size(); i++) {
            getTableHeader().getColumnModel().getColumn(i).setHeaderRenderer(new HeaderRenderer(this,columns.get(i).getHorizontalAlign()));
        }
    }

    protected void decorateColumns() {
        for (int i = 0; i < columns.size(); i++) {
            ColumnFactory.decorateDependingOnFormts(getColumnModel().getColumn(i), columns.get(i));
        }
    }

    /**
     * Matches header values with equals and returns the first view index, or -1 if none matches.
     */
    protected int getColumnIndex(String name) {
        int index = -1;
        for (int i = 0; i < this.getColumnCount(); i++) {
            if (this.getColumnModel().getColumn(i).getHeaderValue().equals(name)) {
                index = i;
                break;
            }
        }
        return index;
    }

    protected void setRenderer() {
        setDefaultRenderer(Object.class, new MyTableCellRendererExt(columns.toArray(new ColumnDefinition[0])));
    }

    protected abstract void setTableModel();

    protected abstract <E> void updateRows(List<E> rows);

    public abstract <E> List<E> getRows();

    public abstract void clear();

    public abstract void loadData() throws BasicException;

    protected void setColumnDefinitions(ColumnDefinition... cd) {
        columns.addAll(Arrays.asList(cd));
    }

    protected void loadVisibleColumns(List<ColumnDefinition> listColumns) {
        for (ColumnDefinition c : listColumns) {
            if (c.isVisible()) {
                columns.add(c);
            }
        }
    }

    public void saveData() {
    }

    /**
     * Unlike JSTable's version, uses the columns list, so it works for any model; the first
     * editable definition's index is taken as the view column.
     */
    @Override
    public void moveFirstColumn() {
        for (int i = 0; i < columns.size(); i++) {
            if (columns.get(i).isEditable()) {
                changeSelection(super.getSelectedRow(), i, false, false);
                break;
            }
        }
    }

    public void fireTableDataChanged() {
        ((ar.com.quabedex.table.core.JAbstractTableModel) getModel()).fireTableDataChanged();
    }
    /**
     * The default renderer is rebuilt from the current columns list after the structure event.
     */
    public void fireTableStructureChanged() {
        ((ar.com.quabedex.table.core.JAbstractTableModel) getModel()).fireTableStructureChanged();
        setRenderer();
    }

    /**
     * Returns a model index, which differs from the view index once the row sorter reorders rows;
     * -1 when nothing is selected.
     */
    @Override
    public int getSelectedRow() {
        int selected = super.getSelectedRow();
        if(selected > -1) {
            return convertRowIndexToModel(super.getSelectedRow());
        }
        return selected;
    }

    public List<ColumnDefinition> getColumnDefinitions() {
        return columns;
    }

    /**
     * Focuses the table, changes selection with toggle set, then lets JSTable select the whole row
     * and scroll the cell into view.
     */
    @Override
    public void setCellSelectedIndex(int row, int column) {
        requestFocus();
        changeSelection(row, column, true, false);
        super.setCellSelectedIndex(row, column);
    }
}
