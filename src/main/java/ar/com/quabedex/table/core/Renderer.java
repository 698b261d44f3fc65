/*
 * Abstract cell renderer that lets a DefaultTableCellRenderer draw the cell, then wraps the
 * label's border in a compound border and applies a fixed horizontal alignment. Subclasses must
 * set the delegate before the table paints, since every call goes through it.
 */
package ar.com.quabedex.table.core;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public abstract class Renderer implements TableCellRenderer {
    DefaultTableCellRenderer delegate;
    int horizontalAlign;
    protected Border cellOutsideborder;
    protected Border cellInsideborder;

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
        Component c = delegate.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
        JLabel label = (JLabel) c;
        Border outsideborder;
        // With no outer border configured, the delegate's own border is kept as the outer part, so
        // the inner border is added inside it.
        if (cellOutsideborder == null) {
            outsideborder = label.getBorder();
        } else {
            outsideborder = cellOutsideborder;
        }
        label.setBorder(BorderFactory.createCompoundBorder(outsideborder, cellInsideborder));
        label.setHorizontalAlignment(horizontalAlign);
        return label;
    }
}
