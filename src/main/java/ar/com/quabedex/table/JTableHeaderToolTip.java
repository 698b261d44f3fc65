/*
 * The column under the mouse is found by x position and mapped to its model index, which picks the
 * text, so tooltips follow their columns after the user reorders them.
 */
package ar.com.quabedex.table;

import java.awt.event.MouseEvent;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

/**
 * Table header that shows a tooltip for each column (by model index).
 */
public class JTableHeaderToolTip extends JTableHeader {

    private String[] toolTips = new String[0];

    public JTableHeaderToolTip(TableColumnModel model) {
        super(model);
    }

    public void setToolTipStrings(String[] toolTips) {
        // Null means no tooltips; a short array leaves the later columns without one.
        this.toolTips = toolTips == null ? new String[0] : toolTips;
    }

    @Override
    public String getToolTipText(MouseEvent e) {
        int index = columnModel.getColumnIndexAtX(e.getPoint().x);
        if (index < 0) {
            return null;
        }
        int modelIndex = columnModel.getColumn(index).getModelIndex();
        return modelIndex < toolTips.length ? toolTips[modelIndex] : null;
    }
}
