/*
 * JTable subclass that adds keyboard-driven row navigation, per-key action listeners, a veto hook
 * on selection changes and an edit-commit step that writes a cell only when its value really
 * changed. Key presses go from the key listener into dispatchKeyListener, which fires the listener
 * registered for that key code and then commits any edit. When editing ends, editingStopped reads
 * the old value from the model, normalizes both values by the column's ColumnDefinition, stores
 * them in oldValue and newValue, and compares them before calling setValueAt.
 */
package ar.com.quabedex.table;

import ar.com.quabedex.data.DataUtils;
import ar.com.quabedex.gui.JUserDialog;
import ar.com.quabedex.table.core.MyTableColumn;

import com.telvozo.data.user.DirtyManager;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.util.RoundUtils;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.AbstractAction;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class JSTable extends JTable {
    /**
     * One ActionListener per key code; adding a second listener for the same code replaces the
     * first.
     */
    private final Map<Integer, ActionListener> listeners = new HashMap<>();
    private ActionListener listenerWithChangeSelection;
    private DirtyManager m_dirty = null;
    private Object oldValue;
    private Object newValue;
    /**
     * True while Shift is held, between its keyPressed and keyReleased; while set, no registered
     * key listener is dispatched.
     */
    private boolean actionMultipleSelected = false;

    public JSTable() {
        super();

        // Replaces the table's selectNextRowCell action: in the last column it commits the edit
        // and moves to the next row's first editable column, otherwise it defers to the
        // selectNextColumnChangeLead action.
        getActionMap().put("selectNextRowCell", new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                if (getSelectedColumn() == getColumnCount() - 1) {
                    stopEditing();
                    moveNext();
                    moveFirstColumn();
                } else {
                    getActionMap().get("selectNextColumnChangeLead").actionPerformed(evt);
                }
            }
        });
        addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                // Escape with no open editor is consumed here; with an editor open it falls
                // through and can reach a listener registered for Escape.
                if (evt.getKeyCode() == KeyEvent.VK_ESCAPE && getCellEditor() == null) {
                    evt.consume();
                } else if (evt.getKeyCode() == KeyEvent.VK_SHIFT) {
                    actionMultipleSelected = true;
                } else if (!actionMultipleSelected) {
                    dispatchKeyListener(evt);
                }
            }

            @Override
            public void keyReleased(KeyEvent evt) {
                if (evt.getKeyCode() == KeyEvent.VK_SHIFT) {
                    actionMultipleSelected = false;
                }
            }
        });

        setRowHeight(24);
    }

    public DirtyManager getDirty() {
        return m_dirty;
    }

    public void setDirty(DirtyManager dirty) {
        m_dirty = dirty;
    }

    @Override
    public void setDefaultRenderer(Class<?> columnClass, TableCellRenderer renderer) {
        super.setDefaultRenderer(columnClass, renderer);
    }

    /**
     * Requires a DbTableModel, otherwise the cast fails; view column i takes its width from the
     * i-th entry of getColumnsFormats, so that list needs at least as many entries as the column
     * model, and all columns share the one editor passed in.
     */
    public void decorateColumns(TableCellEditor tableCellEditor) {
        TableColumnModel tcm = getColumnModel();
        List<MyTableColumn> cs = ((DbTableModel) getModel()).getColumnsFormats();

        for (int i = 0; i < tcm.getColumnCount(); i++) {
            tcm.getColumn(i).setPreferredWidth(cs.get(i).getWidth());
            tcm.getColumn(i).setCellEditor(tableCellEditor);
        }
    }

    public void addListener(Integer key, ActionListener listener) {
        listeners.put(key, listener);
    }

    public void removeListeners() {
        listeners.clear();
    }

    /**
     * The event is consumed only when a listener exists for its key code, which keeps the table's
     * own key bindings from also acting on it; the listener gets an ActionEvent whose id is the
     * key code.
     */
    private void dispatchKeyListener(KeyEvent evt) {
        if (listeners.containsKey(evt.getKeyCode())) {
            listeners.get(evt.getKeyCode()).actionPerformed(new ActionEvent(this, evt.getKeyCode(), ""));
            if (isEditing()) {
                stopEditing();
            }
            evt.consume();
        }
    }

    public void addListenerWithChangeSelection(ActionListener listener) {
        listenerWithChangeSelection = listener;
    }

    public ActionListener getListenerWithChangeSelection() {
        return this.listenerWithChangeSelection;
    }

    /**
     * Hook for subclasses, called just before a changed value is written; the base version does
     * nothing.
     */
    protected void runBeforeSetNewValue(int editingRow) {
    }

    /**
     * Example for a percent column: typing 15 gives newValue 0.15 and a stored 0.15 stays 0.15, so
     * nothing is written; typing 20 differs, so the hook runs and the editor's unconverted value
     * goes to setValueAt. The editor is removed in both cases.
     */
    @Override
    public void editingStopped(ChangeEvent e) {
        TableCellEditor editor = getCellEditor();
        if (editor != null) {
            Object newOriginalValue = editor.getCellEditorValue();
            Object newValue = newOriginalValue;
            Object oldValue = getRawValueAt(editingRow, editingColumn);
            ColumnDefinition cd = getColumnDefinition(editingColumn);
            newValue = convertValue(newValue, cd, false);
            oldValue = convertValue(oldValue, cd, true);
            setOldValue(oldValue);
            setNewValue(newValue);
            if (isValueChanged()) {
                runBeforeSetNewValue(editingRow);
                setValueAt(newOriginalValue, editingRow, editingColumn);
            }
            removeEditor();
        }
    }

    /**
     * For DbTableModel the view indices are turned into model indices and the value is read from
     * the row by column name; for a JTableGeneral over a JAbstractTableModel the column caption is
     * looked up among the row object's field names, so captions have to match declared field
     * names.
     */
    private Object getRawValueAt(int row, int column) {
        final TableModel tm = getModel();
        if (tm instanceof DbTableModel) {
            RowData rd = ((DbTableModel) tm).getRow(convertRowIndexToModel(row));
            ColumnDefinition cd = ((DbTableModel) tm).getColumnDefinitions()[convertColumnIndexToModel(column)];
            return rd.getData(cd.getName());
        } else if (tm instanceof ar.com.quabedex.table.core.JAbstractTableModel) {
            if (this instanceof JTableGeneral) {
                String columnName = Objects.requireNonNull(getColumnDefinition(column)).getCaption();
                Object rowObject = ((JTableGeneral) this).getRows().get(row);
                Map<String, Object> dataMap = toFieldMap(rowObject);
                return dataMap.get(columnName);
            } else {
                return tm.getValueAt(row, column);
            }
        }
        return tm.getValueAt(row, column);
    }

    /**
     * Uses the given column index unchanged and returns null for any other kind of model, which
     * convertValue treats as no conversion.
     */
    public ColumnDefinition getColumnDefinition(int column) {
        TableModel tm = getModel();
        if (tm instanceof DbTableModel) {
            return ((DbTableModel) tm).getColumnDefinitions()[column];
        } else if (tm instanceof ar.com.quabedex.table.core.JAbstractTableModel) {
            return ((ar.com.quabedex.table.core.JAbstractTableModel) tm).getColumnDefinitions()[column];
        }
        return null;
    }

    /**
     * Double and currency columns yield a Double, and text DataUtils.isNumeric rejects yields 0.0;
     * percent columns divide new values by 100 but take old ones as stored, then round with
     * RoundUtils.round to 4. Example: new text 12.5 becomes 0.125. Null values and other types
     * pass through unchanged.
     */
    private Object convertValue(Object value, ColumnDefinition cd, boolean isOldValue) {
        if (cd != null && value != null) {
            if (cd.getType() == Formats.DOUBLE || cd.getType() == Formats.CURRENCY || cd.getType() == Formats.CURRENCYCOST || cd.getFormats() == Formats.CURRENCY) {
                return DataUtils.isNumeric(value.toString()) ? Double.parseDouble(value.toString()) : 0.;
            } else if (cd.getType() == Formats.PERCENT || cd.getType() == Formats.PERCENT_EXTRA) {
                return DataUtils.isNumeric(value.toString()) ? RoundUtils.round(isOldValue ? Double.parseDouble(value.toString()) : Double.parseDouble(value.toString()) / 100., 4) : 0.;
            }
        }
        return value;
    }

    /**
     * Maps each field declared by the object's own class, not inherited ones, to its value; a
     * field whose read throws IllegalAccessException is left out.
     */
    private Map<String, Object> toFieldMap(Object object) {
        Map<String, Object> dataMap = new HashMap<>();
        Field[] fields = object.getClass().getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                Object fieldValue = field.get(object);
                dataMap.put(field.getName(), fieldValue);
            } catch (IllegalAccessException ignored) {
            }
        }
        return dataMap;
    }

    private boolean isValueChanged() {
        return !Objects.equals(getNewValue(), getOldValue());
    }

    /**
     * Returns true when no edit is open or the editor accepts its value; when the editor refuses,
     * a critical table.contains.errors dialog is shown, focus returns to the table and false is
     * returned.
     */
    public boolean stopEditing() {
        TableCellEditor editor = getCellEditor();
        if (editor != null) {
            if (editor.stopCellEditing()) {
                return true;
            } else {
                JUserDialog.showDialog(null, AppLocal.getIntString("table.contains.errors"), JUserDialog.ICON_CRITICAL);
                requestFocus();
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Lowest selected row in view order, or -1 when nothing is selected.
     */
    public int getSelectedIndex() {
        try {
            return getSelectionModel().getMinSelectionIndex();
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Both checks are true for an empty table; with rows but no selection the index is -1, so both
     * are false.
     */
    public Boolean isAtBOF() {
        return getRowCount() == 0 || (getRowCount() > 0 && getSelectedIndex() == 0);
    }

    public Boolean isAtEOF() {
        return getRowCount() == 0 || (getRowCount() > 0 && getSelectedIndex() == getRowCount() - 1);
    }

    /**
     * Only acts for a DbTableModel: selects the first column whose definition is editable, using
     * its definition index as the view column; with no editable column nothing changes.
     */
    public void moveFirstColumn() {
        if (getModel() instanceof DbTableModel) {
            DbTableModel tm = (DbTableModel) getModel();
            for (int i = 0; i < tm.getColumnDefinitions().length; i++) {
                if (tm.getColumnDefinitions()[i].isEditable()) {
                    changeSelection(getSelectedRow(), i, false, false);
                    return;
                }
            }
        }
    }

    public void moveFirst() {
        moveTo(0);
    }

    public void moveLast() {
        moveTo(getRowCount() - 1);
    }

    /**
     * Moves one row past the end of the selection and stops at the last row; with nothing selected
     * it goes to row 0, and on an empty table the final range check skips selecting.
     */
    public void moveNext() {
        int i = getSelectionModel().getMaxSelectionIndex();
        if (i < 0) {
            // no habia nada seleccionado
            i = 0;
        } else {
            i = i + 1;
            if (i >= getRowCount()) {
                // tenemos que volver al final.
                i = getRowCount() - 1;
            }
        }
        if (i >= 0 && i < getRowCount()) {
            setSelectedIndex(i);
        }
    }

    /**
     * Mirror of moveNext: one row before the selection start, stopping at row 0, or the last row
     * when nothing is selected.
     */
    public void movePrevious() {
        int i = getSelectionModel().getMinSelectionIndex();
        if (i < 0) {
            // no habia nada seleccionado
            i = getRowCount() - 1;
        } else {
            i = i - 1;
            if (i < 0) {
                // tenemos que volver al principio.
                i = 0;
            }
        }
        if (i >= 0 && i < getRowCount()) {
            setSelectedIndex(i);
        }
    }

    /**
     * Clamps only from above: with 5 rows, moveTo(9) selects row 4; with no rows nothing happens.
     */
    public void moveTo(int index) {
        int rows = getRowCount();

        if (rows > 0) {
            rows--;
            setSelectedIndex(Math.min(index, rows));
        }
    }

    public void setSelectedIndex(int i) {
        getSelectionModel().setSelectionInterval(i, i);
        Rectangle oRect = getCellRect(i, 0, true);
        scrollRectToVisible(oRect);
    }

    /**
     * Selects only the row; the column just picks which cell to scroll into view.
     */
    public void setCellSelectedIndex(int row, int column) {
        getSelectionModel().setSelectionInterval(row, row);
        Rectangle oRect = getCellRect(row, column, true);
        scrollRectToVisible(oRect);
    }

    /**
     * The selection listener gets an ActionEvent whose source is the target row index boxed as
     * Integer; if it throws any RuntimeException the change is cancelled and the selection stays
     * as it was.
     */
    @Override
    public void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend) {
        if (listenerWithChangeSelection != null) {
            try {
                listenerWithChangeSelection.actionPerformed(new ActionEvent(rowIndex, 0, ""));
            } catch (RuntimeException r) {
                //no allowed selection
                return;
            }
        }
        super.changeSelection(rowIndex, columnIndex, toggle, extend);
    }

    public Object getOldValue() {
        return oldValue;
    }

    public void setOldValue(Object oldValue) {
        this.oldValue = oldValue;
    }

    public Object getNewValue() {
        return newValue;
    }

    public void setNewValue(Object newValue) {
        this.newValue = newValue;
    }
}
