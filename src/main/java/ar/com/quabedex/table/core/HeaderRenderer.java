/*
 * Header renderer that wraps the table header's default renderer and sets the alignment and two
 * borders, either those given or a UIManager border outside with padding inside.
 */
package ar.com.quabedex.table.core;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

public class HeaderRenderer extends Renderer {

    public HeaderRenderer(JTable table, int horizontalAlign) {
        this.horizontalAlign = horizontalAlign;
        // The header's default renderer must be a DefaultTableCellRenderer, or the cast throws.
        delegate = (DefaultTableCellRenderer) table.getTableHeader().getDefaultRenderer();
        cellOutsideborder = UIManager.getBorder("StarPOS.HeaderTicket.border");
        // Padding of 2 pixels top and bottom and 5 left and right.
        cellInsideborder = BorderFactory.createEmptyBorder(2, 5, 2, 5);
    }

    public HeaderRenderer(JTable table, int horizontalAlign, Border initialOutsideBorder, Border initialInsideBorder) {
        this.horizontalAlign = horizontalAlign;
        delegate = (DefaultTableCellRenderer) table.getTableHeader().getDefaultRenderer();
        cellInsideborder = initialInsideBorder;
        cellOutsideborder = initialOutsideBorder;
    }
}
