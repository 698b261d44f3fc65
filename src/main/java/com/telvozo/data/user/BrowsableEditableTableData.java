/*
 * Drives record-by-record browsing and editing over a BrowsableTableData model, keeping an
 * EditorRecord, a DirtyManager, an optional filter panel and a JTableNavigator in step. The cursor
 * m_iIndex is a view row index. It is converted to a model index through the navigator table's
 * RowSorter before the model is read or changed, so a navigator must be set before records are
 * shown, edited or saved. m_iState holds the mode: 0 no current record, 1 showing or editing a
 * record, 2 pending delete, 3 pending insert. Navigation methods call saveData, which commits the
 * pending mode, and then baseMoveTo, which reloads the editor through fireDataBrowse.
 */
package com.telvozo.data.user;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.exception.BadLoadedData;
import ar.com.quabedex.filter.JPanelFilter;
import ar.com.quabedex.gui.JUserDialog;
import ar.com.quabedex.table.ColumnDefinition;

import com.telvozo.basic.BasicException;
import com.telvozo.data.gui.JTableNavigator;
import com.telvozo.data.loader.LocalRes;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Comparator;

import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class BrowsableEditableTableData extends BrowsableEditableData {

    private final EditorRecord recordEditor;
    private final BrowsableTableData tableData;
    private final TableCellRenderer cellRenderer;
    private JPanelFilter panelFilter;
    private JTableNavigator navigator;
    /**
     * Optional listener told after movePrev, moveNext, moveFirst and moveLast; the event id
     * carries the resulting view index.
     */
    private ActionListener selectPositionListener;

    public BrowsableEditableTableData(BrowsableTableData btd, TableCellRenderer renderer, EditorRecord editor, DirtyManager dirty) {

        tableData = btd;
        cellRenderer = renderer;
        recordEditor = editor;
        m_Dirty = dirty;

        // Starts with no current record: state 0 and index -1, matching the EOF view written to
        // the editor below.
        m_iState = 0;
        m_iIndex = -1;
        m_bIsAdjusting = false;

        recordEditor.writeValueEOF();
        // Dirty is cleared after the empty view is written, so the initial editor does not count
        // as an unsaved change.
        m_Dirty.setDirty(false);

    }

    public BrowsableEditableTableData(ListProviderCreatorComplementary dataProv, SaveProvider saveProv,
            ColumnDefinition[] columns, int[] display, EditorRecord ed,
            DirtyManager dirty, DefaultTableCellRenderer renderer) {

        // Builds the table model with no comparator, so inserted rows go to the top and updated
        // rows stay in place.
        this(new BrowsableTableData(dataProv, saveProv, columns, display)
                , renderer, ed, dirty);
    }

    @Override
    public void fireDataBrowse() {
        // The flag stays true for the whole refresh, so isAdjusting lets listeners tell these
        // self-made changes from user actions.
        m_bIsAdjusting = true;

        final int iIndex = getIndex();
        final int iCount = tableData.getRowCount();

        Object obj = getCurrentElement();

        // A null element (index -1 or out of range) shows the EOF view in state 0; otherwise the
        // record is loaded for editing in state 1.
        if (obj == null) {
            m_iState = 0;
            recordEditor.writeValueEOF();
        } else {
            m_iState = 1;
            recordEditor.writeValueEdit(obj);
        }

        if (m_iState == 2 && panelFilter != null && panelFilter.isVisible()) {
            panelFilter.setEnabled(true);
        }
        // Re-enables the filter panel components that actionInsert or actionDelete disabled.
        if (m_iState == 1 && panelFilter != null && panelFilter.isVisible()) {
            panelFilter.enableComponents(true);
        }

        fireStateUpdate();
        fireUpdateIndex(iIndex, iCount);

        // Cleared after the editor is loaded, so a freshly shown record never counts as modified.
        m_Dirty.setDirty(false);

        m_bIsAdjusting = false;
    }

    /**
     * Commits the current mode, but only when the DirtyManager reports changes: state 1 updates
     * the current row, 3 inserts once validate passes, 2 removes the row. A null value from the
     * editor skips the save silently. When the model throws, the previous state is put back and
     * the error is rethrown with a localized prefix, so the user stays in the same mode and can
     * retry.
     */
    @Override
    public void saveData() throws BasicException {

        int i = -1;

        if (m_Dirty.isDirty()) {

            if (m_iState == 1) {

                // sta modificado
                Object val = recordEditor.createValue();

                if (val != null) {
                    try {
                        // The view cursor is mapped to a model row, and the returned model index
                        // is mapped back to a view index before moving.
                        i = tableData.updateRecord(toModelIndex(m_iIndex), val);
                    } catch (BasicException e) {
                        throw new BasicException(LocalRes.getIntString("exception.noupdate") + e);
                    }
                    restoreFocus();
                    recordEditor.refresh();
                    baseMoveTo(toViewIndex(i));
                }
            } else if (m_iState == 3) {

                // insertando
                if (tableData.validate()) {
                    Object val = recordEditor.createValue();

                    if (val != null) {
                        // State becomes 1 before the insert so the new row is then browsed as a
                        // normal record; the catch restores 3 to stay in insert mode.
                        m_iState = 1;
                        try {
                            i = tableData.insertRecord(val);
                        } catch (BasicException e) {
                            m_iState = 3;
                            throw new BasicException(LocalRes.getIntString("exception.noinsert") + e);
                        }
                        restoreFocus();
                        recordEditor.refresh();
                        // baseMoveTo runs fireDataBrowse, which reloads the editor and clears
                        // dirty for the row now shown.
                        baseMoveTo(i);
                    }
                }
            } else if (m_iState == 2) {

                // borrando
                m_iState = 1;
                try {
                    // removeRecord returns the row to show next: the same position, the new last
                    // row, or the unchanged index when the provider answers -2.
                    i = tableData.removeRecord(toModelIndex(m_iIndex));
                } catch (BasicException e) {
                    m_iState = 2; // Restauro al estado de borrado
                    throw new BasicException(LocalRes.getIntString("exception.nodelete") + e);
                }
                restoreFocus();
                recordEditor.refresh();
                baseMoveTo(i);
            }
        }
    }

    /**
     * Same commit logic as saveData, except that a null value from the editor in update or insert
     * mode throws BadLoadedData instead of being skipped, so callers such as actionClosingForm can
     * abort their action.
     */
    public void saveDataBeforeAction() throws BasicException {

        int i = -1;

        if (m_Dirty.isDirty()) {

            if (m_iState == 1) {

                // sta modificado
                Object val = recordEditor.createValue();

                if (val != null) {
                    try {
                        i = tableData.updateRecord(toModelIndex(m_iIndex), val);
                    } catch (BasicException e) {
                        throw new BasicException(LocalRes.getIntString("exception.noupdate") + e);
                    }
                    restoreFocus();
                    recordEditor.refresh();
                    baseMoveTo(toViewIndex(i));
                } else {
                    throwLoadError();
                }
            } else if (m_iState == 3) {

                // insertando
                if (tableData.validate()) {
                    Object val = recordEditor.createValue();

                    if (val != null) {
                        m_iState = 1;
                        try {
                            i = tableData.insertRecord(val);
                        } catch (BasicException e) {
                            m_iState = 3;
                            throw new BasicException(LocalRes.getIntString("exception.noinsert") + e);
                        }
                        restoreFocus();
                        recordEditor.refresh();
                        baseMoveTo(i);
                    } else {
                        throwLoadError();
                    }
                }
            } else if (m_iState == 2) {

                // borrando
                m_iState = 1;
                try {
                    i = tableData.removeRecord(toModelIndex(m_iIndex));
                } catch (BasicException e) {
                    m_iState = 2; // Restauro al estado de borrado
                    throw new BasicException(LocalRes.getIntString("exception.nodelete") + e);
                }
                restoreFocus();
                recordEditor.refresh();
                baseMoveTo(i);
            }
        }

    }

    /**
     * Never returns normally; it always throws BadLoadedData.
     */
    private void throwLoadError() throws BasicException {
        throw new BadLoadedData();
    }

    @Override
    public boolean canLoadData() {

        return tableData.canLoadData();
    }

    /**
     * Offers to save pending changes first, then switches to insert mode with a blank editor.
     * Dirty is cleared so the blank form is not itself a change, and the table is disabled so the
     * cursor cannot move until saveData or a reload calls restoreFocus.
     */
    @Override
    public void actionInsert() throws BasicException {

        decideSave();

        if (canInsertData()) {
            if (panelFilter != null && panelFilter.isVisible()) {
                panelFilter.enableComponents(false);
            }
            m_iState = 3;
            recordEditor.writeValueInsert();
            m_Dirty.setDirty(false);

            fireStateUpdate();
            navigator.getTable().setEnabled(false);
        }
    }

    /**
     * Enters edit mode on the current record and locks the table; unlike actionInsert it leaves
     * dirty and the editor contents as they are.
     */
    @Override
    public void actionUpdate() {
        m_iState = 1;
        fireStateUpdate();
        navigator.getTable().setEnabled(false);

    }

    @Override
    public boolean actionReloadCurrentExt(Component c) {
        if (m_Dirty.isDirty()) {
            // Only the answer ANSWER_YES goes on to discard the edits. Any other answer keeps them
            // and returns false.
            if (JUserDialog.showDialog(XPos.getMainParent(), LocalRes.getIntString("message.changeslost"), JUserDialog.ICON_QUESTION, JUserDialog.NO_YES_OPTION) != JUserDialog.ANSWER_YES) {
                restoreFocus();
                return false;
            }
        }
        refreshCurrent();
        return true;
    }

    /**
     * Marks a pending delete rather than removing anything: the editor shows the record in delete
     * form and dirty is set, so the next saveData or saveDataBeforeAction performs the removal.
     * Nothing changes when the index is out of range, e.g. -1 with no current record.
     */
    @Override
    public void actionDelete() throws BasicException {

        decideSave();
        if (canDeleteData()) {
            if (panelFilter != null && panelFilter.isVisible()) {
                panelFilter.enableComponents(false);
            }
            Object obj = getCurrentElement();
            int iIndex = getIndex();
            int iCount = tableData.getRowCount();

            if (iIndex >= 0 && iIndex < iCount) {

                m_iState = 2;
                recordEditor.writeValueDelete(obj);
                m_Dirty.setDirty(true);
                fireStateUpdate();
                navigator.getTable().setEnabled(false);
            }
        }
    }

    /**
     * Filter parameters are taken from the panel only while it is visible; otherwise filters are
     * switched off. Pending changes are saved before the model reloads, since the reload replaces
     * the rows the cursor points to, and the cursor then goes to row 0, or -1 when the table is
     * empty.
     */
    @Override
    public void refreshData() throws BasicException {
        if (panelFilter != null && panelFilter.isVisible()) {
            setFilters(panelFilter.createValue());
        } else {
            deactivateFilters(false);
        }

        saveData();
        tableData.refreshData();
        recordEditor.refresh();
        baseMoveTo(0);
    }

    /**
     * Unlike refreshData, filters come from the panel whenever one is set, visible or not, and
     * saving asks the user first through decideSave.
     */
    @Override
    public void loadData() throws BasicException {
        decideSave();
        if (panelFilter != null) {
            setFilters(panelFilter.createValue());
        }
        recordEditor.refresh();
        tableData.loadData();
        baseMoveTo(0);
    }

    public BrowsableTableData getTableModel() {
        return tableData;
    }

    public TableCellRenderer getCellRenderer() {
        return cellRenderer;
    }

    public EditorRecord getEditorrecord() {
        return recordEditor;
    }

    /**
     * Any index outside 0..rowCount-1 becomes -1, which fireDataBrowse shows as the EOF view; e.g.
     * baseMoveTo(0) on an empty table leaves no current record.
     */
    @Override
    protected void baseMoveTo(int i) {

        if (i >= 0 && i < tableData.getRowCount()) {
            m_iIndex = i;
        } else {
            m_iIndex = -1;
        }
        fireDataBrowse();
        restoreFocus();
    }

    @Override
    public Object getCurrentElement() {
        // -1 is left unconverted because the RowSorter maps only valid rows; the range check below
        // then yields null.
        int index = m_iIndex;
        if (index >= 0) {
            index = toModelIndex(m_iIndex);
        }
        return m_iIndex >= 0 && m_iIndex < tableData.getRowCount()
                ? tableData.getElementAt(index) : null;
    }

    @Override
    public void actionLoad() throws BasicException {
        loadData();
    }

    /**
     * Discards edits after confirmation; unlike actionReloadCurrentExt it neither reports the
     * answer nor restores focus when the user declines.
     */
    @Override
    public void actionReloadCurrent(Component c) {
        if (m_Dirty.isDirty()) {
            if (JUserDialog.showDialog(XPos.getMainParent(), LocalRes.getIntString("message.changeslost"), JUserDialog.ICON_QUESTION, JUserDialog.NO_YES_OPTION) != JUserDialog.ANSWER_YES) {
                return;
            }
        }
        if (m_iState == 2) {
            if (panelFilter != null && panelFilter.isVisible()) {
                panelFilter.enableComponents(false);
            }
        }
        refreshCurrent();
    }

    @Override
    public void refreshCurrent() {

        // Resetting to state 0 drops any pending insert or delete before the current row is
        // reloaded and its state recomputed.
        m_iState = 0;
        baseMoveTo(m_iIndex);
    }

    @Override
    public void sort(Comparator c) throws BasicException {

        // Pending changes are saved first because sorting reorders the rows the cursor refers to;
        // the cursor then returns to row 0.
        saveData();

        tableData.sort(c);
        baseMoveTo(0);        
    }

    @Override
    public void moveTo(int i) throws BasicException {
        saveData();
        baseMoveTo(i);
    }

    @Override
    public final void movePrev() throws BasicException {
        XPos.AppView().waitCursorBegin();
        saveData();
        // At row 0 or with no current record the cursor stays put, yet the listener below is still
        // notified with the unchanged index.
        if (m_iIndex > 0) {
            baseMoveTo(m_iIndex - 1);
        }
        if (selectPositionListener != null) {
            selectPositionListener.actionPerformed(new ActionEvent(this, m_iIndex, ""));
        }
        XPos.AppView().waitCursorEnd();
    }

    @Override
    public final void moveNext() throws BasicException {
        XPos.AppView().waitCursorBegin();
        saveData();
        // The last row is rowCount-1; e.g. with 5 rows the cursor stops at 4.
        if (m_iIndex < tableData.getRowCount() - 1) {
            baseMoveTo(m_iIndex + 1);
        }
        if (selectPositionListener != null) {
            selectPositionListener.actionPerformed(new ActionEvent(this, m_iIndex, ""));
        }
        XPos.AppView().waitCursorEnd();
    }

    @Override
    public void moveFirst() throws BasicException {
        XPos.AppView().waitCursorBegin();
        saveData();
        if (tableData.getRowCount() > 0) {
            baseMoveTo(0);
        }
        if (selectPositionListener != null) {
            selectPositionListener.actionPerformed(new ActionEvent(this, m_iIndex, ""));
        }
        XPos.AppView().waitCursorEnd();
    }

    @Override
    public void moveLast() throws BasicException {
        XPos.AppView().waitCursorBegin();
        saveData();
        if (tableData.getRowCount() > 0) {
            baseMoveTo(tableData.getRowCount() - 1);
        }
        if (selectPositionListener != null) {
            selectPositionListener.actionPerformed(new ActionEvent(this, m_iIndex, ""));
        }
        XPos.AppView().waitCursorEnd();
    }

    @Override
    public int findNext(Finder f) throws BasicException {

        // Searches the model from the cursor, wrapping to the start; -1 means no match.
        return tableData.findNext(m_iIndex, f);
    }

    @Override
    public boolean canInsertData() {

        // Both the inherited iseditable flag and the save provider must allow it.
        return iseditable && tableData.canInsertData();
    }

    @Override
    public boolean canDeleteData() {

        return iseditable && tableData.canDeleteData();
    }

    /**
     * Returns whether the form may close. With unsaved changes the user is asked to save: a
     * BadLoadedData from saveDataBeforeAction keeps the form open, while declining discards the
     * edits through refreshCurrent. Other BasicExceptions propagate to the caller.
     */
    @Override
    public boolean actionClosingForm(Component c) throws BasicException {

        if (m_Dirty.isDirty()) {
            if (XPos.confirmDialog("message.wannasave")) {
                try {
                    saveDataBeforeAction();
                } catch (BadLoadedData be) {
                    return false;
                }
            } else {
                refreshCurrent();
            }
        } else {
            restoreFocus();
        }
        return true;
    }

    /**
     * Asks only when there are unsaved changes; a declined answer leaves the edits and the mode
     * untouched.
     */
    public void decideSave() throws BasicException {
        if (m_Dirty.isDirty() && XPos.confirmDialog("message.wannasave")) {
            saveDataBeforeAction();
        }
    }

    @Override
    public int getSizeData() {
        return tableData.getRowCount();
    }

    @Override
    public void setFilters(Object paramns) {
        tableData.setParamnsFilters(paramns);
    }

    @Override
    public void setActionFilters() {
        tableData.setActionFilters();
    }

    @Override
    public void deactivateFilters(boolean action) {
        tableData.deactivateFilters(action);
    }

    @Override
    public boolean isActionFilters() {
        return tableData.isActionFilters();
    }

    @Override
    public void setPanelFilters(JPanelFilter panel_filters) {
        this.panelFilter = panel_filters;
    }

    @Override
    public boolean isAdjusting() {
        // True while either this class or the model is firing its own updates.
        return m_bIsAdjusting || tableData.isAdjusting();
    }

    @Override
    public void setNavigator(JTableNavigator navigator) {
        this.navigator = navigator;
    }

    /**
     * Null-safe counterpart to the table locking in actionInsert, actionUpdate and actionDelete:
     * it re-enables the table and gives it focus.
     */
    private void restoreFocus() {
        if (navigator != null) {
            navigator.getTable().requestFocus();
            navigator.getTable().setEnabled(true);
        }
    }

    private int toModelIndex(int select) {
        // Needs a navigator whose table has a RowSorter; view and model rows differ once the view
        // sorts or filters the table.
        return navigator.getTable().getRowSorter().convertRowIndexToModel(select);
    }

    private int toViewIndex(int select) {
        return navigator.getTable().getRowSorter().convertRowIndexToView(select);
    }

    public ColumnDefinition[] getColumnDefinition() {
        return tableData.getColumnDefinition();
    }

    public void setSelectPositionAction(ActionListener selectPositionAction) {
        this.selectPositionListener = selectPositionAction;
    }
}
