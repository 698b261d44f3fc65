/*
 * Formats each cell with the Formats of its model column and applies that column's alignment.
 * Columns with no Formats entry are drawn as the default renderer would draw them.
 */
package com.telvozo.data.gui;

import com.telvozo.format.Formats;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table cell renderer that formats and aligns each column with its Formats.
 */
public class TableRendererBasic extends DefaultTableCellRenderer {

    private final Formats[] m_aFormats;

    public TableRendererBasic(Formats[] aFormats) {
        m_aFormats = aFormats;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // The view column is converted to the model column, so a moved column keeps its format;
        // model column 2 dragged to view position 0 still uses m_aFormats[2].
        int col = table.convertColumnIndexToModel(column);
        if (col >= 0 && col < m_aFormats.length) {
            super.getTableCellRendererComponent(table, m_aFormats[col].formatValue(value), isSelected, hasFocus, row, column);
            setHorizontalAlignment(m_aFormats[col].getAlignment());
        } else {
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        }
        return this;
    }
}
