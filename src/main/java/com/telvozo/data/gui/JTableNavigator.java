/*
 * Keeps a JTable and the data's current record in step in both directions. A user's selection
 * reaches selectionChanged, which moves the data. A move of the data comes back through
 * updateIndex, which selects the row while m_bAdjusting is set, so selectionChanged ignores that
 * change. Only single selection is allowed, and the data's renderer, when it has one, replaces the
 * default for Object columns.
 */
package com.telvozo.data.gui;

import com.telvozo.basic.BasicException;
import com.telvozo.data.user.BrowsableEditableTableData;
import com.telvozo.data.user.BrowseListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.TableRowSorter;

/**
 * The table of a BrowsableEditableTableData. Selecting a row moves the data to it (saving the
 * record being left); a move of the data selects its row. The table has a row sorter, and its
 * indexes are view indexes.
 */
public class JTableNavigator extends JScrollPane implements BrowseListener {

    private final BrowsableEditableTableData m_bd;
    private final JTable m_table;
    /**
     * True only while updateIndex is changing the selection itself.
     */
    private boolean m_bAdjusting = false;
    private ActionListener selectPositionListener;

    public JTableNavigator(BrowsableEditableTableData bd) {
        m_bd = bd;
        m_table = new JTable(bd.getTableModel());
        m_table.setRowSorter(new TableRowSorter<>(bd.getTableModel()));
        if (bd.getCellRenderer() != null) {
            m_table.setDefaultRenderer(Object.class, bd.getCellRenderer());
        }
        m_table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        m_table.getSelectionModel().addListSelectionListener(this::selectionChanged);
        setViewportView(m_table);
        bd.addBrowseListener(this);
    }

    public JTable getTable() {
        return m_table;
    }

    public void setSelectPositionAction(ActionListener l) {
        selectPositionListener = l;
    }

    public void setSelectedIndex(int index) {
        try {
            m_bd.moveTo(index);
        } catch (BasicException e) {
            new MessageInf(e).show(this);
        }
    }

    private void selectionChanged(ListSelectionEvent e) {
        // Ignored while a mouse drag is still changing the selection, and while this class or the
        // data is adjusting.
        if (e.getValueIsAdjusting() || m_bAdjusting || m_bd.isAdjusting()) {
            return;
        }
        int i = m_table.getSelectedRow();
        // Selecting the row that is already current does nothing.
        if (i >= 0 && i != m_bd.getIndex()) {
            setSelectedIndex(i);
            if (m_bd.getIndex() != i) {
                // the move did not happen (the record left could not be saved)
                updateIndex(m_bd.getIndex(), m_table.getRowCount());
            }
            if (selectPositionListener != null) {
                // The event's id carries the data's index after the move, not an event type, and
                // the command is empty.
                selectPositionListener.actionPerformed(new ActionEvent(this, m_bd.getIndex(), ""));
            }
        }
    }

    @Override
    public void updateIndex(int iIndex, int iCounter) {
        m_bAdjusting = true;
        try {
            // The counter argument is not used; the index is checked against the table's own row
            // count, and an out-of-range index such as -1 clears the selection.
            if (iIndex >= 0 && iIndex < m_table.getRowCount()) {
                m_table.setRowSelectionInterval(iIndex, iIndex);
                m_table.scrollRectToVisible(m_table.getCellRect(iIndex, 0, true));
            } else {
                m_table.clearSelection();
            }
        } finally {
            // Reset in finally, so an exception can't leave selection events ignored for good.
            m_bAdjusting = false;
        }
    }
}
